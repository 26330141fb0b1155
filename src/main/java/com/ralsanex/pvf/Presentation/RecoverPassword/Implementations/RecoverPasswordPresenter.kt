/*
 * Relays password-recovery requests from the view to a RecoverPasswordBL and relays that BL's
 * callbacks back to the view. The secondary constructor stores the view and builds the BL with
 * this presenter as its listener and the view's context. recoverView and recoverBL cast the base
 * fields to the recovery-specific interfaces, so both fields must have been set by that
 * constructor.
 */
package com.ralsanex.pvf.Presentation.RecoverPassword.Implementations

import com.ralsanex.pvf.Presentation.Base.Implementations.BasePresenter
import com.ralsanex.pvf.Presentation.RecoverPassword.Interfaces.IRecoverPasswordBL
import com.ralsanex.pvf.Presentation.RecoverPassword.Interfaces.IRecoverPasswordListener
import com.ralsanex.pvf.Presentation.RecoverPassword.Interfaces.IRecoverPasswordPresenter
import com.ralsanex.pvf.Presentation.RecoverPassword.Interfaces.IRecoverPasswordView

class RecoverPasswordPresenter() : BasePresenter(), IRecoverPasswordPresenter, IRecoverPasswordListener{

    constructor(view: IRecoverPasswordView) : this(){
        this.view = view
        // Passing this as the listener is what routes the BL's notify callbacks back through this
        // presenter to the view.
        bl = RecoverPasswordBL(this, view.getContext())
    }

    private fun recoverView():IRecoverPasswordView{
        return view as IRecoverPasswordView
    }

    private fun recoverBL():IRecoverPasswordBL{
        return bl as IRecoverPasswordBL
    }

    override fun emailRecoverPassword(emailRecover: String) {
        recoverBL().emailRecoverPassword(emailRecover)
    }

    override fun datesRecoverPassword(emailRecover: String, codeRecover: String, passwordRecover: String) {
        recoverBL().datesRecoverPassword(emailRecover, codeRecover, passwordRecover)
    }

    override fun notifyDatesRecover(message: String?) {
        recoverView().successDatesRecover(message)
    }

    override fun onNotifyField(tag: Int) {
        recoverView().onNotifyField(tag)
    }

    override fun notifyEmailRecovery(messageEmail: String?) {
        recoverView().successEmailRecovery(messageEmail)
    }

}
