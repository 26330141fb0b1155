/*
 * Passes confirmation and resend requests from the view to a ConfirmAccountBL and turns its
 * listener callbacks into view calls. onEmptyField goes to notifyEmptyField, notifyLogin to
 * successLogin and notifyReSendCode to successReSendCode.
 */
package com.ralsanex.pvf.Presentation.ConfirmAccount.Implementations

import com.ralsanex.pvf.Models.User
import com.ralsanex.pvf.Presentation.Base.Implementations.BasePresenter
import com.ralsanex.pvf.Presentation.ConfirmAccount.Interfaces.IConfirmAccountListener
import com.ralsanex.pvf.Presentation.ConfirmAccount.Interfaces.IConfirmAccountPresenter
import com.ralsanex.pvf.Presentation.ConfirmAccount.Interfaces.IConfirmAccountView
import com.ralsanex.pvf.Presentation.ConfirmAccount.Interfaces.IConfirmAccountBL

class ConfirmAccountPresenter: BasePresenter, IConfirmAccountPresenter, IConfirmAccountListener {

    //region Constructors
    constructor() : super()

    /**
     * Sets the view and builds the BL with this presenter as its listener, using the view's
     * context; the no-argument constructor does neither.
     */
    constructor(view: IConfirmAccountView): this(){
        this.view = view
        bl = ConfirmAccountBL(this, view.getContext())
    }
    //endregion

    //region Private Methods
    private val confirmAccountView: IConfirmAccountView
        get() = view as IConfirmAccountView

    /**
     * Like confirmAccountView, this getter casts on every access, so calls made before bl is set
     * fail.
     */
    private val confirmAccountBL: IConfirmAccountBL
        get() = bl as IConfirmAccountBL
    //endregion

    //region Public Methods
    override fun confirmAccount(codeOne: String, codeTwo: String, codeThree: String, codeFour: String,
                                codeFive: String, codeSix: String) {
        confirmAccountBL.confirmAccount(codeOne, codeTwo, codeThree, codeFour, codeFive, codeSix )
    }

    override fun onEmptyField() {
        confirmAccountView.notifyEmptyField()
    }

    override fun notifyLogin() {
        confirmAccountView.successLogin()
    }

    override fun reSendCode(user: User) {
        confirmAccountBL.reSendCode(user)
    }

    override fun notifyReSendCode() {
        confirmAccountView.successReSendCode()
    }
    //endregion

}
