package com.ralsanex.pvf.Presentation.MyProjects.Interfaces

import com.ralsanex.pvf.Presentation.Base.Interfaces.IBaseBL

/**
 * Defines the functions that will be executed by the [MyProjectsPresenter] and the implemented by
 * [MyProjectsBL]
 */
interface IMyProjectsBL : IBaseBL {
}
