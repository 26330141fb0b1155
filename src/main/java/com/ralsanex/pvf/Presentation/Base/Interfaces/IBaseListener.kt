/*
 * Declares one callback that reports a failed response with its repository tag.
 */
package com.ralsanex.pvf.Presentation.Base.Interfaces

import com.ralsanex.pvf.Models.Response
import com.ralsanex.pvf.Utils.Constants

interface IBaseListener {
    fun onFailedResponse(response: Response, tag: Constants.RepositoriesTags)

}
