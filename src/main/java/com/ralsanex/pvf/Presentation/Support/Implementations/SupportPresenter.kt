/*
 * Links a support view to a SupportBL and is passed to that SupportBL as its listener, so results
 * flow back here.
 */
package com.ralsanex.pvf.Presentation.Support.Implementations

import com.ralsanex.pvf.Presentation.Base.Implementations.BasePresenter
import com.ralsanex.pvf.Presentation.Support.Interfaces.ISupportBL
import com.ralsanex.pvf.Presentation.Support.Interfaces.ISupportListener
import com.ralsanex.pvf.Presentation.Support.Interfaces.ISupportPresenter
import com.ralsanex.pvf.Presentation.Support.Interfaces.ISupportView

class SupportPresenter : BasePresenter, ISupportPresenter, ISupportListener {

    /**
     * Leaves view and bl unset; the view constructor calls it first and then assigns both.
     */
    constructor()
    /**
     * Reading view.getContext() from a SupportFragment runs its host check. Construction throws unless
     * the host activity implements OnSupportListener.
     */
    constructor(view: ISupportView) : this() {
        this.view = view
        this.bl = SupportBL(this, view.getContext())
    }

    /**
     * Both getters cast the base fields on each read and depend on the view constructor having set
     * them.
     */
    private val supportView: ISupportView get() = view as ISupportView
    private val supportBL: ISupportBL get() = bl as ISupportBL
}
