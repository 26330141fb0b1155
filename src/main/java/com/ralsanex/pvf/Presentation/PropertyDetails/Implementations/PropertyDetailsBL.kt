/*
 * Sends a purchase to RestCredit by payment route and relays the tagged replies to the listener.
 * applyPurchase picks the REST call and its tag, and the reply comes back through onProxyResponse,
 * where the tag decides which listener callback fires.
 */
package com.ralsanex.pvf.Presentation.PropertyDetails.Implementations

import android.content.Context

import com.ralsanex.pvf.Models.BaseModel
import com.ralsanex.pvf.Models.Purchase
import com.ralsanex.pvf.Models.Response
import com.ralsanex.pvf.Presentation.Base.Implementations.BaseBL
import com.ralsanex.pvf.Presentation.PropertyDetails.Interfaces.IPropertyDetailsBL
import com.ralsanex.pvf.Presentation.PropertyDetails.Interfaces.IPropertyDetailsListener
import com.ralsanex.pvf.Repositories.Production.RestCredit
import com.ralsanex.pvf.Utils.Constants.RepositoriesTags

import java.util.ArrayList

class PropertyDetailsBL(private val listener: IPropertyDetailsListener, private val context: Context): BaseBL(listener), IPropertyDetailsBL {

    /**
     * paymentType picks the payment route: 0 sends a credit purchase, 1 a cash purchase, and any
     * other value sends nothing.
     */
    override fun applyPurchase(purchase: Purchase, paymentType: Int) {
        when (paymentType) {
            0 -> {
                RestCredit().buyPurchase(context, this, purchase, RepositoriesTags.BUY_PURCHASE)
            }
            1 -> {
                RestCredit().buyPurchaseCash(context, this, purchase, RepositoriesTags.BUY_PURCHASE_CASH)
            }
        }
    }

    override fun onProxyResponse(objectResponse: BaseModel, tag: RepositoriesTags) {
        // Tags other than the two purchase tags fall through and are ignored.
        when (tag) {
            RepositoriesTags.BUY_PURCHASE -> {
                // Only the credit route passes the response on, cast to Response; the cash route
                // notifies without data.
                listener.notifyBuyPurchase(objectResponse as Response)
            }
            RepositoriesTags.BUY_PURCHASE_CASH -> {
                listener.notifyBuyPurchaseCash()
            }
            else -> {
            }
        }
    }

    /**
     * Array replies are ignored for every tag.
     */
    override fun onProxyArray(objectResponse: ArrayList<BaseModel>, tag: RepositoriesTags) {
    }
}
