/*
 * Presenter contract for the login screen, with the same two calls as ILogInBL: log in with
 * credentials and a flag, and update a user's token.
 */
package com.ralsanex.pvf.Presentation.LogIn.Interfaces

import com.ralsanex.pvf.Models.User
import com.ralsanex.pvf.Presentation.Base.Interfaces.IBasePresenter

interface ILogInPresenter : IBasePresenter {
    fun logIn(email: String, password: String, checked: Boolean)
    fun updateToken(user: User)
}
