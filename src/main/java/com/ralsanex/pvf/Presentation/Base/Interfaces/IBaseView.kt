/*
 * Declares what a view must provide: a progress dialog with an optional title, a way to close it,
 * a Context, and handling of failed responses.
 */
package com.ralsanex.pvf.Presentation.Base.Interfaces

import android.content.Context
import com.ralsanex.pvf.Models.Response
import com.ralsanex.pvf.Utils.Constants

interface IBaseView {

    fun showProgress(titleDialog: String?)

    fun closeProgress()

    fun getContext(): Context

    fun onFailedResponse(response: Response, tag: Constants.RepositoriesTags)

}
