/*
 * Requests the view sends to the presenter; they mirror IRecoverPasswordBL, and the presenter
 * forwards them unchanged.
 */
package com.ralsanex.pvf.Presentation.RecoverPassword.Interfaces

import com.ralsanex.pvf.Presentation.Base.Interfaces.IBasePresenter

interface IRecoverPasswordPresenter: IBasePresenter {
    fun emailRecoverPassword(emailRecover: String)
    fun datesRecoverPassword(emailRecover: String, codeRecover: String, passwordRecover: String)
}
