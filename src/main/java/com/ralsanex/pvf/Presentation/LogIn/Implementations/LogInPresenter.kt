/*
 * Relays between the login view and LogInBL. View requests go down to the business logic, and
 * LogInBL's listener callbacks come back up as view methods under other names. For example,
 * notifyUserLogIn becomes successUserLogIn and notifyUpdateToken becomes successUpdateToken.
 */
package com.ralsanex.pvf.Presentation.LogIn.Implementations

import com.ralsanex.pvf.Models.User
import com.ralsanex.pvf.Presentation.Base.Implementations.BasePresenter
import com.ralsanex.pvf.Presentation.LogIn.Interfaces.ILogInBL
import com.ralsanex.pvf.Presentation.LogIn.Interfaces.ILogInListener
import com.ralsanex.pvf.Presentation.LogIn.Interfaces.ILogInPresenter
import com.ralsanex.pvf.Presentation.LogIn.Interfaces.ILogInView

class LogInPresenter : BasePresenter, ILogInPresenter, ILogInListener  {

    constructor() : super()
    /**
     * Stores the view and creates LogInBL with this presenter as its listener, so BL callbacks
     * return here; the no-argument constructor sets neither of them in this class.
     */
    constructor(view: ILogInView) : this(){
        this.view = view
        bl = LogInBL(this, view.getContext())
    }

    /**
     * Casts of the base view and bl fields to the login-specific interfaces, evaluated again on
     * each access.
     */
    private val logInView get() = view as ILogInView
    private val logInBL get() = bl as ILogInBL

    override fun logIn(email: String, password: String, checked: Boolean) {
        logInBL.logIn(email, password, checked)
    }

    override fun onNotifyField(num: Int) {
        logInView.onNotifyField(num)
    }

    override fun notifyUserLogIn() {
        logInView.successUserLogIn()
    }

    override fun closeSession(message: String?) {
        logInView.closeSession(message)
    }

    override fun updateToken(user: User) {
        logInBL.updateToken(user)
    }

    override fun notifyUpdateToken() {
        logInView.successUpdateToken()
    }

    override fun failedUserNorRegister() {
        logInView.failedUserNorRegister()
    }
}
