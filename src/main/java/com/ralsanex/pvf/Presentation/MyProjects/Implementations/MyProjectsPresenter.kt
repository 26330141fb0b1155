package com.ralsanex.pvf.Presentation.MyProjects.Implementations

import com.ralsanex.pvf.Presentation.Base.Implementations.BasePresenter
import com.ralsanex.pvf.Presentation.Base.Interfaces.IBaseView
import com.ralsanex.pvf.Presentation.MyProjects.Interfaces.IMyProjectsBL
import com.ralsanex.pvf.Presentation.MyProjects.Interfaces.IMyProjectsListener
import com.ralsanex.pvf.Presentation.MyProjects.Interfaces.IMyProjectsPresenter
import com.ralsanex.pvf.Presentation.MyProjects.Interfaces.IMyProjectsView

/**
 * In charge of managing all the logic of the [MyProjectsBL] and the [MyProjectsFragment]
 * @constructor this will receive the [IMyProjectsView] as [IBaseView] as a reference
 */
class MyProjectsPresenter() : BasePresenter(), IMyProjectsPresenter, IMyProjectsListener {
    /*------------------------------------------*/
    /*-------------------Views------------------*/
    /*------------------------------------------*/
    /*Calling to the view fragment as MyProjectsView*/
    private val MyProjectsView: IMyProjectsView get() = view as IMyProjectsView
    /*------------------------------------------*/
    /*---------------Business logic-------------*/
    /*------------------------------------------*/
    private val BL: IMyProjectsBL get() = bl as IMyProjectsBL
    /*------------------------------------------*/
    /*-------------------Constructor------------*/
    /*------------------------------------------*/
    constructor(myProjectsView: IMyProjectsView) : this() {
        // The MyProjectsView getter casts view on every access, so view must hold an
        // IMyProjectsView before either getter is used.
        this.view = myProjectsView
        // The presenter passes itself as the listener, so the business logic reports back to this
        // instance, using the view's context.
        this.bl = MyProjectsBL(this, myProjectsView.getContext())
    }
}
