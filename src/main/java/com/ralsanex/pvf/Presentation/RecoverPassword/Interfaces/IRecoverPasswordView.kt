/*
 * Display callbacks the presenter invokes, one for each listener callback, with the message or
 * field tag passed through unchanged.
 */
package com.ralsanex.pvf.Presentation.RecoverPassword.Interfaces

import com.ralsanex.pvf.Presentation.Base.Interfaces.IBaseView

interface IRecoverPasswordView: IBaseView {
    fun successDatesRecover(message: String?)
    fun onNotifyField(tag: Int)
    fun successEmailRecovery(messageEmail: String?)
}
