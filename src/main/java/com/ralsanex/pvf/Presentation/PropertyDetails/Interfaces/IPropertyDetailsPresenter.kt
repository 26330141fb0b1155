/*
 * Declares the property-details presenter's single operation, which takes a purchase and an
 * integer payment type.
 */
package com.ralsanex.pvf.Presentation.PropertyDetails.Interfaces

import com.ralsanex.pvf.Models.Purchase
import com.ralsanex.pvf.Presentation.Base.Interfaces.IBasePresenter

interface IPropertyDetailsPresenter : IBasePresenter {

    fun applyPurchase(purchase: Purchase, paymentType: Int)

}
