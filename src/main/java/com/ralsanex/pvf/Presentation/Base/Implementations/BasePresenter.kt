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
        @JvmName("bl") get
        @JvmName("bl") set
    /**
     * Reference to the view
     */
    protected var view: IBaseView? = null
        @JvmName("view") get
        @JvmName("view") set

    // The Java-accessor form the subclasses call.
    protected fun getBl() = bl
    protected fun setBl(bl: IBaseBL?) { this.bl = bl }
    protected open fun getView() = view
    protected fun setView(view: IBaseView?) { this.view = view }

    /**
     * The view must be assigned by the subclass before any failure arrives.
     */
    override fun onFailedResponse(response: Response, tag: Constants.RepositoriesTags) {
        view!!.onFailedResponse(response,tag)
    }
}
