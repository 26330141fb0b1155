/*
 * Receives Proxy results tagged with the request's RepositoriesTags. A result arrives as a single
 * parsed model, an array of models, or a Response that describes a failure.
 */
package com.ralsanex.pvf.Repositories.Connection

import com.ralsanex.pvf.Models.BaseModel
import com.ralsanex.pvf.Models.Response
import com.ralsanex.pvf.Utils.Constants.RepositoriesTags

import java.util.ArrayList

interface IProxyListener{
    fun onProxyResponse(objectResponse: BaseModel, tag: RepositoriesTags)
    fun onProxyArray(objectResponse: ArrayList<BaseModel>, tag: RepositoriesTags)
    fun onFailedResponse(response: Response, tag: RepositoriesTags)
}
