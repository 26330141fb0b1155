/*
 * Callbacks from the business logic reporting an empty code field, a completed login and a resent
 * code.
 */
package com.ralsanex.pvf.Presentation.ConfirmAccount.Interfaces

import com.ralsanex.pvf.Presentation.Base.Interfaces.IBaseListener

interface IConfirmAccountListener : IBaseListener{
    fun onEmptyField()
    fun notifyLogin()
    fun notifyReSendCode()
}
