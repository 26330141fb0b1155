/*
 * Presenter for the property filter screen. It is both the filter presenter and the listener the
 * BL reports to; its view constructor wires view and BL together.
 */
package com.ralsanex.pvf.Presentation.PropertyFilter.Implementations

import com.ralsanex.pvf.Presentation.Base.Implementations.BasePresenter
import com.ralsanex.pvf.Presentation.PropertyFilter.Interfaces.IPropertyFilterBL
import com.ralsanex.pvf.Presentation.PropertyFilter.Interfaces.IPropertyFilterListener
import com.ralsanex.pvf.Presentation.PropertyFilter.Interfaces.IPropertyFilterPresenter
import com.ralsanex.pvf.Presentation.PropertyFilter.Interfaces.IPropertyFilterView

class PropertyFilterPresenter : BasePresenter, IPropertyFilterPresenter, IPropertyFilterListener {

    /**
     * Both getters cast the base view and bl fields on each read; they fail if those fields hold
     * other types.
     */
    private val filterView get() = view as IPropertyFilterView
    private val filterBl get() = bl as IPropertyFilterBL

    constructor() : super()

    constructor(view: IPropertyFilterView) : this() {
        this.view = view
        // The view must already supply a context here, because the BL is built with that context
        // and with this presenter as its listener.
        this.bl = PropertyFilterBL(this, view.getContext())
    }

}
