package com.ralsanex.pvf.Presentation.MyProjects.Interfaces

import com.ralsanex.pvf.Presentation.Base.Interfaces.IBaseView

/**
 * Defines the functions that will be executed by the [MyProjectsFragment] and the implemented by
 * [MyProjectsPresenter]
 */
interface IMyProjectsView : IBaseView {}
