/*
 * Declares three success callbacks for the view, mirroring IProjectsListener's three notifications
 * with the same argument types.
 */
package com.ralsanex.pvf.Presentation.Projects.Interfaces

import com.ralsanex.pvf.Models.MyProjects
import com.ralsanex.pvf.Models.Project
import com.ralsanex.pvf.Presentation.Base.Interfaces.IBaseView

import java.util.ArrayList

interface IProjectsView: IBaseView {
    fun successProjectsList(projectsList: ArrayList<Project>)

    fun successListMyProjects(myProjects: MyProjects)

    fun successFavoriteList(favoriteList: ArrayList<Project>)
}
