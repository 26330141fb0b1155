/*
 * Presenter for the news detail screen that also serves as the INewsDetailListener its business
 * logic reports back to.
 */
package com.ralsanex.pvf.Presentation.NewsDetail.Implementations

import com.ralsanex.pvf.Presentation.Base.Implementations.BasePresenter
import com.ralsanex.pvf.Presentation.NewsDetail.Interfaces.INewsDetailBL
import com.ralsanex.pvf.Presentation.NewsDetail.Interfaces.INewsDetailListener
import com.ralsanex.pvf.Presentation.NewsDetail.Interfaces.INewsDetailPresenter
import com.ralsanex.pvf.Presentation.NewsDetail.Interfaces.INewsDetailView

class NewsDetailPresenter : BasePresenter, INewsDetailPresenter, INewsDetailListener {
    /**
     * Each access casts the base view to the detail view type.
     */
    private val detailView: INewsDetailView
        get() = view as INewsDetailView

    private val bL: INewsDetailBL
        get() = bl as INewsDetailBL

    constructor() {}

    /**
     * The view must be set before the BL is built, because the BL receives the view's context.
     */
    constructor(view: INewsDetailView) : this() {

        this.view = view
        bl = NewsDetailBL(this, view.getContext())
    }

}
