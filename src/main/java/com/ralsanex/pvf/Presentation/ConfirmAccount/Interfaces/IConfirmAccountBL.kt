/*
 * Business-logic contract for checking and sending the six-part confirmation code and for
 * requesting a new code for a user.
 */
package com.ralsanex.pvf.Presentation.ConfirmAccount.Interfaces

import com.ralsanex.pvf.Models.User
import com.ralsanex.pvf.Presentation.Base.Interfaces.IBaseBL

interface IConfirmAccountBL : IBaseBL{
    fun confirmAccount(codeOne: String, codeTwo: String, codeThree: String, codeFour: String,
                       codeFive: String, codeSix: String)

    fun reSendCode(user: User)
}
