/*
 * Declares the same three list requests as IProjectsBL, for the presenter layer.
 */
package com.ralsanex.pvf.Presentation.Projects.Interfaces

import com.ralsanex.pvf.Presentation.Base.Interfaces.IBasePresenter

interface IProjectsPresenter: IBasePresenter {
    fun getListProjects(idcity: Int?)

    fun getListMyProjects()

    fun getListFavorites()
}
