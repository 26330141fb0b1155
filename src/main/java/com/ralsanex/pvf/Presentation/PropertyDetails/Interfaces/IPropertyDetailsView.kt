/*
 * Declares the screen callbacks for a completed purchase: one receiving a Response, the other
 * taking no arguments.
 */
package com.ralsanex.pvf.Presentation.PropertyDetails.Interfaces

import com.ralsanex.pvf.Models.Response
import com.ralsanex.pvf.Presentation.Base.Interfaces.IBaseView

interface IPropertyDetailsView : IBaseView {

    fun successBuyPurchase(response: Response)
    fun successBuyPurchaseCash()

}
