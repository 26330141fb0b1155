/*
 * Sends add-favorite and remove-favorite requests for a project through RestUser and routes their
 * results back through BaseBL to the listener. Both calls first stamp the current user's id onto
 * the project. Each call then passes a listener that delegates to this object, except that a
 * failure restores the stored favorite before the normal failure handling runs. Responses tagged
 * FAVORITE are only logged here, and every other tag falls through to BaseBL.
 */
package com.ralsanex.pvf.Presentation.FeaturedProperties.Implementations

import android.content.Context
import android.util.Log

import com.ralsanex.pvf.Models.BaseModel
import com.ralsanex.pvf.Models.Project
import com.ralsanex.pvf.Models.Response
import com.ralsanex.pvf.Presentation.Base.Implementations.BaseBL
import com.ralsanex.pvf.Presentation.FeaturedProperties.Interfaces.IFeaturedPropertiesBL
import com.ralsanex.pvf.Presentation.FeaturedProperties.Interfaces.IFeaturedPropertiesListener
import com.ralsanex.pvf.Repositories.Connection.IProxyListener
import com.ralsanex.pvf.Repositories.Production.RestUser
import com.ralsanex.pvf.Utils.Constants
import com.ralsanex.pvf.Utils.userSystem
import com.ralsanex.pvf.Utils.restoreFavorite

class FeaturedPropertiesBL (private val listener: IFeaturedPropertiesListener,
                            private val context: Context): BaseBL(listener), IFeaturedPropertiesBL{

    override fun addFavorite(project: Project) {
        val user = context.userSystem
        // A missing userSystem throws here, before any request is sent, so a user must be stored
        // before this is called.
        project.iduser = user!!.iduser
        RestUser().addFavorite(context, restoringOnFailure(project), project, Constants.RepositoriesTags.FAVORITE)
    }

    override fun removeFavorite(project: Project) {
        val user = context.userSystem
        project.iduser = user!!.iduser
        RestUser().removeFavorite(context, restoringOnFailure(project), project, Constants.RepositoriesTags.FAVORITE)
    }

    // A failure first takes the project and the stored favorites back to what the server still
    // holds.
    private fun restoringOnFailure(project: Project) = object: IProxyListener by this {
        // Restoring runs first, so by the time the listener hears of the failure the favorites are
        // already back in their previous state.
        override fun onFailedResponse(response: Response, tag: Constants.RepositoriesTags) {
            context.restoreFavorite(project)
            this@FeaturedPropertiesBL.onFailedResponse(response, tag)
        }
    }

    override fun onProxyResponse(objectResponse: BaseModel, tag: Constants.RepositoriesTags) {
        when (tag) {
            Constants.RepositoriesTags.FAVORITE -> {
                // A FAVORITE success is expected to be a Response; any other model makes this cast
                // throw.
                Log.d("Success ", (objectResponse as Response).toJsonString())
            }
            else -> {
                super.onProxyResponse(objectResponse, tag)
            }
        }
    }
    override fun onFailedResponse(response: Response, tag: Constants.RepositoriesTags)
    {
        when(tag)
        {
            // Favorite failures are logged and passed to the listener, which shows them and redraws
            // the restored hearts.
            Constants.RepositoriesTags.FAVORITE -> {
                Log.e("Error ", response.toJsonString())
                super.onFailedResponse(response,tag)
            }
            else -> {
                super.onFailedResponse(response,tag)
            }
        }
    }

}
