/*
 * Callback contract for login outcomes: a field number to flag, a logged-in user, an unregistered
 * user, a closed session with an optional message, and a token update.
 */
package com.ralsanex.pvf.Presentation.LogIn.Interfaces

import com.ralsanex.pvf.Presentation.Base.Interfaces.IBaseListener

interface ILogInListener : IBaseListener {
    fun onNotifyField(field: Int)
    fun notifyUserLogIn()
    fun failedUserNorRegister()
    fun closeSession(message: String?)
    fun notifyUpdateToken()
}
