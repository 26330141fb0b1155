/*
 * Business-logic contract for recovery: one call takes an e-mail, the other takes an e-mail, a
 * code and a password.
 */
package com.ralsanex.pvf.Presentation.RecoverPassword.Interfaces

import com.ralsanex.pvf.Presentation.Base.Interfaces.IBaseBL

interface IRecoverPasswordBL: IBaseBL{
    fun emailRecoverPassword(emailRecover: String)
    fun datesRecoverPassword(emailRecover: String, codeRecover: String, passwordRecover: String)
}
