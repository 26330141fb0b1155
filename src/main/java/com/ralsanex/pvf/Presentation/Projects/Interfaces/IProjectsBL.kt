/*
 * Declares three list requests; only getListProjects takes an argument, a nullable Int.
 */
package com.ralsanex.pvf.Presentation.Projects.Interfaces

import com.ralsanex.pvf.Presentation.Base.Interfaces.IBaseBL

interface IProjectsBL: IBaseBL {
    fun getListProjects(idcity: Int?)

    fun getListMyProjects()

    fun getListFavorites()
}
