/*
 * Business-logic contract for the login screen: log in with email, password and a checked flag,
 * and update a user's token.
 */
package com.ralsanex.pvf.Presentation.LogIn.Interfaces

import com.ralsanex.pvf.Models.User
import com.ralsanex.pvf.Presentation.Base.Interfaces.IBaseBL

interface ILogInBL : IBaseBL {
    fun logIn(email: String, password: String, checked: Boolean)
    fun updateToken(user: User)
}
