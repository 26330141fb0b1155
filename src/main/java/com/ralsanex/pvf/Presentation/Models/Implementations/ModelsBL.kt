/*
 * Sends favorite changes for a project through RestUser and handles the replies tagged FAVORITE.
 * favorite stamps the project with the current user's id and chooses add or remove from the
 * project's favorite flag. It passes RestUser a listener that delegates to this object. Replies
 * come back through onProxyResponse and onFailedResponse, which log FAVORITE results and pass
 * other tags to BaseBL.
 */
package com.ralsanex.pvf.Presentation.Models.Implementations

import android.content.Context
import android.util.Log

import com.ralsanex.pvf.Models.BaseModel
import com.ralsanex.pvf.Models.Project
import com.ralsanex.pvf.Models.Response
import com.ralsanex.pvf.Presentation.Base.Implementations.BaseBL
import com.ralsanex.pvf.Presentation.Models.Interfaces.IModelsBL
import com.ralsanex.pvf.Presentation.Models.Interfaces.IModelsListener
import com.ralsanex.pvf.Repositories.Connection.IProxyListener
import com.ralsanex.pvf.Repositories.Production.RestUser
import com.ralsanex.pvf.Utils.Constants
import com.ralsanex.pvf.Utils.userSystem
import com.ralsanex.pvf.Utils.restoreFavorite

class ModelsBL(private val listener: IModelsListener,private val context: Context) : BaseBL(listener), IModelsBL {

    override fun favorite(project: Project) {
        // Needs a stored user; if userSystem is null, the !! throws before any request is made.
        val user = context.userSystem!!
        project.iduser = user.iduser

        // A failure first takes the project and the stored favorites back to what the server
        // still holds, then reaches the listener.
        val restore = object: IProxyListener by this {
            // Only failures are intercepted; successes reach this object's onProxyResponse
            // unchanged.
            override fun onFailedResponse(response: Response, tag: Constants.RepositoriesTags) {
                context.restoreFavorite(project)
                this@ModelsBL.onFailedResponse(response, tag)
            }
        }
        // A null favorite or any nonzero value, such as 1, calls addFavorite; only exactly 0 calls
        // removeFavorite.
        if (project.favorite == null || project.favorite != 0) {
            RestUser().addFavorite(context, restore, project, Constants.RepositoriesTags.FAVORITE)
        }else {
            RestUser().removeFavorite(context, restore, project, Constants.RepositoriesTags.FAVORITE)
        }
    }
    override fun onProxyResponse(objectResponse: BaseModel, tag: Constants.RepositoriesTags) {
        when(tag){
            // A successful favorite reply is only logged, and nothing is sent on to the listener.
            Constants.RepositoriesTags.FAVORITE -> {
                Log.d("Success ", (objectResponse as Response).toJsonString())
            }
            else -> super.onProxyResponse(objectResponse, tag)
        }
    }

    override fun onFailedResponse(response: Response, tag: Constants.RepositoriesTags) {
        when(tag){
            // Both branches end in the base handler; the FAVORITE branch only adds the error log
            // first.
            Constants.RepositoriesTags.FAVORITE -> {
                Log.e("Error ", (response.toJsonString()))
                super.onFailedResponse(response, tag)
            }
            else -> super.onFailedResponse(response, tag)
        }
    }
}
