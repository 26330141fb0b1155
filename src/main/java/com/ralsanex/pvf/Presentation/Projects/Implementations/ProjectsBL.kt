/*
 * Builds project list requests for the presenter, hands them to RestUser and routes the results
 * back by tag. Each getter fills a ListProjects with the current user's iduser and passes itself
 * as the callback, together with a RepositoriesTags value. onProxyArray and onProxyResponse switch
 * on that tag, cast the payload to the expected model and call the matching IProjectsListener
 * notify method. Failures always reach the base class handling. A new request type needs a tag, a
 * getter here and a branch in the callbacks.
 */
package com.ralsanex.pvf.Presentation.Projects.Implementations

import android.content.Context
import android.util.Log
import com.ralsanex.pvf.Models.BaseModel
import com.ralsanex.pvf.Models.ListProjects
import com.ralsanex.pvf.Models.MyProjects
import com.ralsanex.pvf.Models.Project
import com.ralsanex.pvf.Models.Response
import com.ralsanex.pvf.Presentation.Base.Implementations.BaseBL
import com.ralsanex.pvf.Presentation.Projects.Interfaces.IProjectsBL
import com.ralsanex.pvf.Presentation.Projects.Interfaces.IProjectsListener
import com.ralsanex.pvf.Repositories.Production.RestUser
import com.ralsanex.pvf.Utils.Constants
import com.ralsanex.pvf.Utils.userSystem

class ProjectsBL: BaseBL, IProjectsBL {

    private val listener: IProjectsListener
    private var restUser: RestUser
    private val context: Context

    constructor(listener: IProjectsListener, context: Context) : super(listener){
        this.listener = listener
        this.context = context
        this.restUser =   RestUser()
    }

    override fun getListProjects(idcity: Int?) {
        var listProjects = ListProjects()
        listProjects.idcity = idcity
        listProjects.start = 0
        // The !! throws if the context holds no userSystem, so no request is sent in that case.
        listProjects.iduser = context.userSystem!!.iduser
        listProjects.type_inmu = null
        listProjects.tyep_pro = null
        restUser.getListProjects(context,
            this,
            listProjects,
            Constants.RepositoriesTags.LIST_PROJECTS)
    }

    override fun getListFavorites() {
        var listProjects = ListProjects()
        listProjects.iduser = context.userSystem!!.iduser
        restUser.getListFavorites(context,
            this,
            listProjects,
            Constants.RepositoriesTags.LIST_FAVORITES)
    }

    override fun getListMyProjects() {
        var listProjects = ListProjects()
        listProjects.iduser = context.userSystem!!.iduser
        listProjects.type_inmu = null
        listProjects.tyep_pro = null
        restUser.getListMyProjects(context,
            this,
            listProjects,
            Constants.RepositoriesTags.LIST_MY_PROJECTS)
    }

    override fun onProxyArray(
        objectResponse: ArrayList<BaseModel>,
        tag: Constants.RepositoriesTags
    ) {
        // Tags without a branch are ignored, so a result with an unknown tag never reaches the
        // listener.
        when(tag){
            Constants.RepositoriesTags.LIST_PROJECTS -> {
                // The cast is unchecked because generic element types are erased, so a wrong
                // element type only fails later when an element is read.
                listener.notifyProjectsList(objectResponse as ArrayList<Project>)
            }
            Constants.RepositoriesTags.LIST_FAVORITES -> {
                listener.notifyFavoriteList(objectResponse as ArrayList<Project>)
            }
            Constants.RepositoriesTags.LIST_MY_PROJECTS -> {
                // In the array form, the my-projects result is the first element. An empty list
                // throws IndexOutOfBoundsException here.
                listener.notifyListMyProjects(objectResponse.get(0) as MyProjects)
            }
        }
    }

    /**
     * A LIST_MY_PROJECTS result may also arrive as a single object, and both paths end in
     * notifyListMyProjects. Single results for other tags are dropped.
     */
    override fun onProxyResponse(objectResponse: BaseModel, tag: Constants.RepositoriesTags) {
        when(tag){
            Constants.RepositoriesTags.LIST_MY_PROJECTS -> {
                listener.notifyListMyProjects(objectResponse as MyProjects)
            }
        }
    }

    /**
     * Every failure reaches the base handling, so the listener hears of it; failures for the other
     * tags are logged as well.
     */
    override fun onFailedResponse(response: Response, tag: Constants.RepositoriesTags) {
        when(tag){
            Constants.RepositoriesTags.LIST_PROJECTS -> {
                super.onFailedResponse(response, tag)
            }
            else -> {
                Log.e("Error", response.toJsonString())
                super.onFailedResponse(response, tag)
            }
        }
    }

}
