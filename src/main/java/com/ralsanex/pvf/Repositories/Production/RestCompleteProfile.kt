/*
 * Fetches reference lists with GET requests that carry no body, building one Proxy per call. Three
 * of the four methods name Get as the response class, so the URL and the caller's tag are all that
 * set them apart. listCountry names Country.
 */
package com.ralsanex.pvf.Repositories.Production

import android.content.Context

import com.ralsanex.pvf.Models.Country
import com.ralsanex.pvf.Models.Get
import com.ralsanex.pvf.Repositories.Connection.IProxyListener
import com.ralsanex.pvf.Repositories.Connection.Proxy
import com.ralsanex.pvf.Utils.Constants

class RestCompleteProfile {

    fun listTypeClient(context: Context, listener: IProxyListener, tag: Constants.RepositoriesTags) {
        // Results parsed as Get fit the ArrayList<Get> that PreferencesManager.setCompleteProfile
        // can store.
        Proxy(context, listener, Get::class.java, tag).execute(Constants.Connection.TYPE_CLIENT, Constants.HttpMethodsType.GET)
    }

    fun listEducationalLevel(context: Context, listener: IProxyListener, tag: Constants.RepositoriesTags) {
        Proxy(context, listener, Get::class.java, tag).execute(Constants.Connection.EDUCATIONAL_LEVEL, Constants.HttpMethodsType.GET)
    }

    fun listTypeContract(context: Context, listener: IProxyListener, tag: Constants.RepositoriesTags) {
        Proxy(context, listener, Get::class.java, tag).execute(Constants.Connection.TYPE_CONTRACT, Constants.HttpMethodsType.GET)
    }

    fun listCountry(context: Context, listener: IProxyListener, tag: Constants.RepositoriesTags) {
        Proxy(context, listener, Country::class.java, tag).execute(Constants.Connection.LIST_COUNTRIES, Constants.HttpMethodsType.GET)
    }

}
