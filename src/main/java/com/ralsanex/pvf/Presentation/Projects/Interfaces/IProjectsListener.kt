/*
 * Declares three callbacks that each deliver one loaded result: two carry a list of Project, one
 * carries a single MyProjects object.
 */
package com.ralsanex.pvf.Presentation.Projects.Interfaces

import com.ralsanex.pvf.Models.MyProjects
import com.ralsanex.pvf.Models.Project
import com.ralsanex.pvf.Presentation.Base.Interfaces.IBaseListener

import java.util.ArrayList

interface IProjectsListener: IBaseListener {
    fun notifyProjectsList(listProjects: ArrayList<Project>)

    fun notifyListMyProjects(myProjects: MyProjects)

    fun notifyFavoriteList(listProjects: ArrayList<Project>)
}
