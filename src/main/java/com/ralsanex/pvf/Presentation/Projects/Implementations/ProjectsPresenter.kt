/*
 * Connects an IProjectsView to ProjectsBL. Each request from the view is forwarded to the business
 * layer, and each notify callback is passed on to the matching success method of the view. The
 * presenter is its own listener, so the constructor that takes a view is the one that wires the
 * two together.
 */
package com.ralsanex.pvf.Presentation.Projects.Implementations

import com.ralsanex.pvf.Models.MyProjects
import com.ralsanex.pvf.Models.Project
import com.ralsanex.pvf.Presentation.Base.Implementations.BasePresenter
import com.ralsanex.pvf.Presentation.Projects.Interfaces.IProjectsBL
import com.ralsanex.pvf.Presentation.Projects.Interfaces.IProjectsListener
import com.ralsanex.pvf.Presentation.Projects.Interfaces.IProjectsPresenter
import com.ralsanex.pvf.Presentation.Projects.Interfaces.IProjectsView

class ProjectsPresenter: BasePresenter,
    IProjectsPresenter,
    IProjectsListener {

    /**
     * view and bl are base class fields, cast again on every read, so the cast throws if they hold
     * another type.
     */
    private val projectsView: IProjectsView
        get() = view as IProjectsView
    private val projectsBl: IProjectsBL
        get() = bl as IProjectsBL

    constructor(): super()

    constructor(view: IProjectsView): this(){
        this.view = view
        // The presenter passes itself as the listener, so results come back through the notify
        // methods below.
        this.bl = ProjectsBL(this, view.getContext())
    }

    override fun getListProjects(idcity: Int?) {
        projectsBl.getListProjects(idcity)
    }

    override fun notifyProjectsList(listProjects: ArrayList<Project>) {
        projectsView.successProjectsList(listProjects)
    }

    override fun getListFavorites() {
        projectsBl.getListFavorites()
    }

    override fun notifyFavoriteList(listProjects: ArrayList<Project>) {
        projectsView.successFavoriteList(listProjects)
    }

    override fun getListMyProjects() {
        projectsBl.getListMyProjects()
    }

    override fun notifyListMyProjects(myProjects: MyProjects) {
        projectsView.successListMyProjects(myProjects)
    }

}
