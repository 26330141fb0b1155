package com.ralsanex.pvf.Presentation.MyProjects.Interfaces

import com.ralsanex.pvf.Presentation.Base.Interfaces.IBaseListener

/**
 * Interface that will implement the class defined by the [MyProjectsPresenter]
 */
interface IMyProjectsListener : IBaseListener {
}
