/*
 * Callbacks the recovery business logic uses to report result messages or a field tag to its
 * presenter.
 */
package com.ralsanex.pvf.Presentation.RecoverPassword.Interfaces

import com.ralsanex.pvf.Presentation.Base.Interfaces.IBaseListener

interface IRecoverPasswordListener: IBaseListener {
    fun notifyDatesRecover(message: String?)
    fun onNotifyField(tag: Int)
    fun notifyEmailRecovery(messageEmail: String?)
}
