/*
 * Presents the home screen. The secondary constructor stores the view and builds a HomeBL with
 * this presenter as its listener, so logic callbacks return here.
 */
package com.ralsanex.pvf.Presentation.Home.Implementations

import com.ralsanex.pvf.Presentation.Base.Implementations.BasePresenter
import com.ralsanex.pvf.Presentation.Home.Interfaces.IHomeBL
import com.ralsanex.pvf.Presentation.Home.Interfaces.IHomeListener
import com.ralsanex.pvf.Presentation.Home.Interfaces.IHomePresenter
import com.ralsanex.pvf.Presentation.Home.Interfaces.IHomeView

class HomePresenter() : BasePresenter(), IHomePresenter, IHomeListener {

    /**
     * These casts of the base view and bl fields assume the constructor has already set both.
     */
    private val homeView: IHomeView get() = view as IHomeView
    private val homeBl: IHomeBL get() = bl as IHomeBL


    /**
     * For HomeFragment, reading view.getContext() runs its host check and throws if the host lacks
     * OnHomeListener.
     */
    constructor(view: IHomeView) : this() {
        this.view = view
        bl = HomeBL(this,view.getContext())
    }
}
