/*
 * Presenter contract the view calls to submit the six code parts or to request a new code for a
 * user.
 */
package com.ralsanex.pvf.Presentation.ConfirmAccount.Interfaces

import com.ralsanex.pvf.Models.User
import com.ralsanex.pvf.Presentation.Base.Interfaces.IBasePresenter

interface IConfirmAccountPresenter : IBasePresenter{
    fun confirmAccount(codeOne: String, codeTwo: String, codeThree: String, codeFour: String,
                       codeFive: String, codeSix: String)

    fun reSendCode(user: User)
}
