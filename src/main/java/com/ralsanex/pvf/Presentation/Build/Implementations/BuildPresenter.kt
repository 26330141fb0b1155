package com.ralsanex.pvf.Presentation.Build.Implementations

import com.ralsanex.pvf.Presentation.Base.Implementations.BasePresenter
import com.ralsanex.pvf.Presentation.Build.Interfaces.IBuildBL
import com.ralsanex.pvf.Presentation.Build.Interfaces.IBuildListener
import com.ralsanex.pvf.Presentation.Build.Interfaces.IBuildPresenter
import com.ralsanex.pvf.Presentation.Build.Interfaces.IBuildView

class BuildPresenter : BasePresenter, IBuildPresenter, IBuildListener{

    constructor(){
    }

    /**
     * Sets the view first, then builds BuildBL with this presenter as listener and the view's
     * context.
     */
    constructor(view: IBuildView) : this(){
        setView(view)
        setBl(BuildBL(this , view.getContext()))
    }

    override fun getView(): IBuildView {
        return super.getView() as IBuildView
    }

    private fun getBL():IBuildBL{
        return super.getBl() as IBuildBL
    }


}
