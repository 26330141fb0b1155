/*
 * Presenter for the build screen. The view constructor stores the view, then creates a BuildBL
 * with this presenter as listener and with the view's Context, so the view must already be able to
 * supply one. buildView and buildBL cast the base fields to the build-specific interfaces.
 */
package com.ralsanex.pvf.Presentation.Build.Implementations

import com.ralsanex.pvf.Presentation.Base.Implementations.BasePresenter
import com.ralsanex.pvf.Presentation.Build.Interfaces.IBuildBL
import com.ralsanex.pvf.Presentation.Build.Interfaces.IBuildListener
import com.ralsanex.pvf.Presentation.Build.Interfaces.IBuildPresenter
import com.ralsanex.pvf.Presentation.Build.Interfaces.IBuildView

class BuildPresenter : BasePresenter, IBuildPresenter, IBuildListener{

    constructor(){
    }

    constructor(view: IBuildView) : this(){
        this.view = view
        bl = BuildBL(this , view.getContext())
    }

    private fun buildView(): IBuildView {
        return view as IBuildView
    }

    private fun buildBL():IBuildBL{
        return bl as IBuildBL
    }


}
