/*
 * View callbacks for an empty code field, a successful login and a resent code.
 */
package com.ralsanex.pvf.Presentation.ConfirmAccount.Interfaces

import com.ralsanex.pvf.Presentation.Base.Interfaces.IBaseView

interface IConfirmAccountView : IBaseView{
    fun notifyEmptyField()
    fun successLogin()
    fun successReSendCode()
}
