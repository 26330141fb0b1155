/*
 * Connects the property-details view to PropertyDetailsBL: purchase requests pass down to the BL,
 * and the BL's notifications pass up as view success callbacks. The presenter registers itself as
 * the BL's listener, so it sits on both sides of the round trip.
 */
package com.ralsanex.pvf.Presentation.PropertyDetails.Implementations

import com.ralsanex.pvf.Models.Purchase
import com.ralsanex.pvf.Models.Response
import com.ralsanex.pvf.Presentation.Base.Implementations.BasePresenter
import com.ralsanex.pvf.Presentation.PropertyDetails.Interfaces.IPropertyDetailsBL
import com.ralsanex.pvf.Presentation.PropertyDetails.Interfaces.IPropertyDetailsListener
import com.ralsanex.pvf.Presentation.PropertyDetails.Interfaces.IPropertyDetailsPresenter
import com.ralsanex.pvf.Presentation.PropertyDetails.Interfaces.IPropertyDetailsView

class PropertyDetailsPresenter: BasePresenter, IPropertyDetailsPresenter, IPropertyDetailsListener {
    /**
     * Both getters cast BasePresenter's fields on each read rather than storing typed copies.
     */
    private val propertyDetailsView: IPropertyDetailsView
        get() = view as IPropertyDetailsView

    private val propertyDetailsBl: IPropertyDetailsBL
        get() = bl as IPropertyDetailsBL

    /**
     * The no-arg constructor sets neither view nor bl; only the second constructor makes the
     * casting getters usable.
     */
    constructor() : super()
    constructor(view: IPropertyDetailsView) : this() {
        this.view = view
        bl = PropertyDetailsBL(this, view.getContext())
    }

    override fun applyPurchase(purchase: Purchase, paymentType: Int) {
        propertyDetailsBl.applyPurchase(purchase, paymentType)
    }

    override fun notifyBuyPurchase(response: Response) {
        propertyDetailsView.successBuyPurchase(response)
    }

    override fun notifyBuyPurchaseCash() {
        propertyDetailsView.successBuyPurchaseCash()
    }

}
