/*
 * Sends the credit and purchase requests: two GETs for reference lists, and five POSTs that carry
 * a model serialized with toJsonString. Each call builds a fresh Proxy with the expected response
 * class. The three Purchase calls and generateCredit name Response, while getListCredit names
 * Credit. Nothing is returned, and the listener and tag are passed on with each request.
 */
package com.ralsanex.pvf.Repositories.Production

import android.content.Context

import com.ralsanex.pvf.Models.BanksList
import com.ralsanex.pvf.Models.Credit
import com.ralsanex.pvf.Models.FinancingType
import com.ralsanex.pvf.Models.Purchase
import com.ralsanex.pvf.Models.Response
import com.ralsanex.pvf.Models.User
import com.ralsanex.pvf.Repositories.Connection.IProxyListener
import com.ralsanex.pvf.Repositories.Connection.Proxy
import com.ralsanex.pvf.Utils.Constants

class RestCredit {

    fun financingType(context: Context, listener: IProxyListener, tag: Constants.RepositoriesTags) {
        // The FinancingType and BanksList results match the lists that PreferencesManager caches
        // with setFinancingType and setBanksList.
        Proxy(context, listener, FinancingType::class.java, tag).execute(Constants.Connection.FINANCING_TYPE, Constants.HttpMethodsType.GET)
    }

    fun banksList(context: Context, listener: IProxyListener, tag: Constants.RepositoriesTags) {
        Proxy(context, listener, BanksList::class.java, tag).execute(Constants.Connection.BANK_LIST, Constants.HttpMethodsType.GET)
    }

    fun buyPurchaseCash(context: Context, listener: IProxyListener, purchase: Purchase, tag: Constants.RepositoriesTags) {
        // buyPurchaseCash, buyPurchase and reduceDebit send the same Purchase JSON and differ only
        // in the endpoint constant they post to.
        Proxy(context, listener, Response::class.java, tag).execute(Constants.Connection.BUY_PURCHASE_CASH, Constants.HttpMethodsType.POST, purchase.toJsonString())
    }

    fun buyPurchase(context: Context, listener: IProxyListener, purchase: Purchase, tag: Constants.RepositoriesTags) {
        Proxy(context, listener, Response::class.java, tag).execute(Constants.Connection.BUY_PURCHASE, Constants.HttpMethodsType.POST, purchase.toJsonString())
    }

    fun reduceDebit(context: Context, listener: IProxyListener, purchase: Purchase, tag: Constants.RepositoriesTags) {
        Proxy(context, listener, Response::class.java, tag).execute(Constants.Connection.REDUCE_DEBIDT, Constants.HttpMethodsType.POST, purchase.toJsonString())
    }

    fun getListCredit(context: Context, listener: IProxyListener, user: User, tag: Constants.RepositoriesTags) {
        // The User goes in a POST body instead of a GET query, and the reply is parsed as Credit.
        Proxy(context, listener, Credit::class.java, tag).execute(Constants.Connection.GET_LIST_CREDIT, Constants.HttpMethodsType.POST, user.toJsonString())
    }

    fun generateCredit(context: Context, listener: IProxyListener, credit: Credit, tag: Constants.RepositoriesTags) {
        Proxy(context, listener, Response::class.java, tag).execute(Constants.Connection.GENERATE_CREDIT, Constants.HttpMethodsType.POST, credit.toJsonString())
    }

}
