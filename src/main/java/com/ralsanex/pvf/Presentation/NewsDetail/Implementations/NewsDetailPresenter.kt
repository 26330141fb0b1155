package com.ralsanex.pvf.Presentation.NewsDetail.Implementations

import com.ralsanex.pvf.Presentation.Base.Implementations.BasePresenter
import com.ralsanex.pvf.Presentation.NewsDetail.Interfaces.INewsDetailBL
import com.ralsanex.pvf.Presentation.NewsDetail.Interfaces.INewsDetailListener
import com.ralsanex.pvf.Presentation.NewsDetail.Interfaces.INewsDetailPresenter
import com.ralsanex.pvf.Presentation.NewsDetail.Interfaces.INewsDetailView

class NewsDetailPresenter : BasePresenter, INewsDetailPresenter, INewsDetailListener {
    private val detailView: INewsDetailView
        get() = super.getView() as INewsDetailView

    private val bL: INewsDetailBL
        get() = super.getBl() as INewsDetailBL

    constructor() {}

    /**
     * The view is set first because the BL is built with its context.
     */
    constructor(view: INewsDetailView) : this() {

        setView(view)
        // This presenter receives the BL's callbacks.
        setBl(NewsDetailBL(this, view.getContext()))
    }

}
