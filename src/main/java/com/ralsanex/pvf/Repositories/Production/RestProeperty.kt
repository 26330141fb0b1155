/*
 * Requests property types through a single Proxy call with no body, naming PropertyType as the
 * response class and passing the listener and tag along.
 */
package com.ralsanex.pvf.Repositories.Production

import android.content.Context

import com.ralsanex.pvf.Models.PropertyType
import com.ralsanex.pvf.Repositories.Connection.IProxyListener
import com.ralsanex.pvf.Repositories.Connection.Proxy
import com.ralsanex.pvf.Utils.Constants

class RestProeperty {
    fun propertyType(context: Context, listener: IProxyListener, tag: Constants.RepositoriesTags) {
        Proxy(context, listener, PropertyType::class.java, tag).execute(Constants.Connection.LOGIN, Constants.HttpMethodsType.POST)
    }
}
