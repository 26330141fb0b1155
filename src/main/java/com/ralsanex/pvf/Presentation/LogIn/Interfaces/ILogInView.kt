/*
 * View contract that receives login results: a field number to flag, success, an unregistered
 * user, a closed session with an optional message, and a successful token update.
 */
package com.ralsanex.pvf.Presentation.LogIn.Interfaces

import com.ralsanex.pvf.Presentation.Base.Interfaces.IBaseView

interface ILogInView : IBaseView {
    fun onNotifyField(num: Int)
    fun successUserLogIn()
    fun failedUserNorRegister()
    fun closeSession(message: String?)
    fun successUpdateToken()
}
