/*
 * Acts as the proxy listener for repository calls and passes each failed response, with its tag,
 * straight to the listener given at construction.
 */
package com.ralsanex.pvf.Presentation.Base.Implementations

import com.ralsanex.pvf.Models.BaseModel
import com.ralsanex.pvf.Models.Response
import com.ralsanex.pvf.Presentation.Base.Interfaces.IBaseBL
import com.ralsanex.pvf.Presentation.Base.Interfaces.IBaseListener
import com.ralsanex.pvf.Repositories.Connection.IProxyListener
import com.ralsanex.pvf.Utils.Constants
import java.util.ArrayList

open class BaseBL(private val listener: IBaseListener) : IBaseBL, IProxyListener {
    /**
     * The listener, such as a BasePresenter, relays this to its view, which closes the loader and
     * then shows an error dialog.
     */
    override fun onFailedResponse(response: Response, tag: Constants.RepositoriesTags) {
        listener.onFailedResponse(response,tag)
    }

    override fun onProxyResponse(objectResponse: BaseModel, tag: Constants.RepositoriesTags) {
        TODO("not implemented")
    }

    override fun onProxyArray(objectResponse: ArrayList<BaseModel>, tag: Constants.RepositoriesTags) {
        TODO("not implemented")
    }

}
