/*
 * Declares the callbacks the property-details business logic raises after a purchase: one carrying
 * a Response, one without arguments.
 */
package com.ralsanex.pvf.Presentation.PropertyDetails.Interfaces

import com.ralsanex.pvf.Models.Response
import com.ralsanex.pvf.Presentation.Base.Interfaces.IBaseListener

interface IPropertyDetailsListener : IBaseListener {

    fun notifyBuyPurchase(response: Response)
    fun notifyBuyPurchaseCash()

}
