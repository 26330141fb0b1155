package com.ralsanex.pvf.Presentation.MyProjects.Interfaces

import com.ralsanex.pvf.Presentation.Base.Interfaces.IBasePresenter

/** Interface that defines the functions that will be implemented by the [MyProjectsPresenter] and
 * executed by the corresponding [MyProjectsFragment]
 */
interface IMyProjectsPresenter : IBasePresenter {

}
