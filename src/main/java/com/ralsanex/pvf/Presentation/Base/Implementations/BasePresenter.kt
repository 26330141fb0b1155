/*
 * Holds the business-logic and view references shared by presenters and passes a failed response
 * from the business logic to the view unchanged.
 */
package com.ralsanex.pvf.Presentation.Base.Implementations

import com.ralsanex.pvf.Models.Response
import com.ralsanex.pvf.Presentation.Base.Interfaces.IBaseBL
import com.ralsanex.pvf.Presentation.Base.Interfaces.IBaseListener
import com.ralsanex.pvf.Presentation.Base.Interfaces.IBaseView
import com.ralsanex.pvf.Utils.Constants

open class BasePresenter : IBaseListener {
    /**
     * Reference to the business logic
     */
    protected var bl: IBaseBL? = null
    /**
     * Reference to the view
     */
    protected var view: IBaseView? = null

    override fun onFailedResponse(response: Response, tag: Constants.RepositoriesTags) {
        // Throws if a subclass has not set view before a failure arrives.
        view!!.onFailedResponse(response,tag)
    }
}
