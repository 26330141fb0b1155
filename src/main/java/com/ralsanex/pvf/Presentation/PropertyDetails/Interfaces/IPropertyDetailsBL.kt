/*
 * Declares the property-details business-logic contract: apply a purchase with an integer payment
 * type.
 */
package com.ralsanex.pvf.Presentation.PropertyDetails.Interfaces

import com.ralsanex.pvf.Models.Purchase
import com.ralsanex.pvf.Presentation.Base.Interfaces.IBaseBL

interface IPropertyDetailsBL : IBaseBL {

    fun applyPurchase(purchase: Purchase, paymentType: Int)

}
