/*
 * Checks a six-part confirmation code, sends it through RestUser and, once the server accepts it,
 * logs the stored user in. confirmAccount and reSendCode start requests with this object as the
 * callback. Results come back by tag: CODE and RESEND_CODE to onProxyResponse, and LOGIN to
 * onProxyArray. The user stored under Constants.Keys.USER in preferences is read for both the code
 * request and the later login. Outcomes reach the view only through the listener.
 */
package com.ralsanex.pvf.Presentation.ConfirmAccount.Implementations

import android.content.Context

import com.ralsanex.pvf.Models.BaseModel
import com.ralsanex.pvf.Models.Response
import com.ralsanex.pvf.Models.User
import com.ralsanex.pvf.Presentation.Base.Implementations.BaseBL
import com.ralsanex.pvf.Presentation.ConfirmAccount.Interfaces.IConfirmAccountBL
import com.ralsanex.pvf.Presentation.ConfirmAccount.Interfaces.IConfirmAccountListener
import com.ralsanex.pvf.Repositories.Production.RestUser
import com.ralsanex.pvf.Utils.Constants
import com.ralsanex.pvf.Utils.getPreferences
import com.ralsanex.pvf.Utils.settings
import com.ralsanex.pvf.Utils.userSystem
import com.ralsanex.pvf.Utils.isEmpty

class ConfirmAccountBL(private val listener: IConfirmAccountListener,
                       private val context: Context): BaseBL(listener), IConfirmAccountBL {
    //region Public Methods
    override fun confirmAccount(codeOne: String, codeTwo: String, codeThree: String, codeFour: String,
                                codeFive: String, codeSix: String) {
        // Fields are checked in order, and the first empty one ends the call with onEmptyField, so
        // no request is sent.
        when {
            codeOne.isEmpty() -> listener.onEmptyField()
            codeTwo.isEmpty() -> listener.onEmptyField()
            codeThree.isEmpty() -> listener.onEmptyField()
            codeFour.isEmpty() -> listener.onEmptyField()
            codeFive.isEmpty() -> listener.onEmptyField()
            codeSix.isEmpty() -> listener.onEmptyField()
            else -> {
                // The parts are joined in order, so fields holding 1 to 6 give the code 123456.
                val code = codeOne + codeTwo + codeThree + codeFour + codeFive + codeSix
                // The cast throws unless a User is stored under the USER key.
                val usuario = context.applicationContext.getPreferences(Constants.Keys.USER) as User
                usuario.code = code
                RestUser().sendCode(context, this, usuario, Constants.RepositoriesTags.CODE)
            }
        }
    }

    override fun reSendCode(user: User) {
        RestUser().reSendCode(context, this, user, Constants.RepositoriesTags.RESEND_CODE)
    }
    //endregion

    //region Overrides
    override fun onProxyResponse(objectResponse: BaseModel, tag: Constants.RepositoriesTags) {
        when(tag){
            // A result that is not a Response, or a Response with responseCode 1, counts as
            // accepted and starts login with the user read again from preferences.
            Constants.RepositoriesTags.CODE ->
                if(objectResponse is Response && objectResponse.responseCode != 1){
                    super.onFailedResponse(objectResponse, tag)
                } else {
                    RestUser().logIn(context, this, context.applicationContext.getPreferences(Constants.Keys.USER) as User, Constants.RepositoriesTags.LOGIN)
                }

            Constants.RepositoriesTags.RESEND_CODE -> {
                listener.notifyReSendCode()
            }

            else -> {}
        }
    }

    override fun onProxyArray(objectResponse: ArrayList<BaseModel>, tag: Constants.RepositoriesTags) {
        when(tag){
            Constants.RepositoriesTags.LOGIN -> {
                // This throws on an empty list, and only the first element is used.
                val user = objectResponse[0] as User
                // Keep the Firebase token of the currently stored user
                user.token_firebase = context.userSystem!!.token_firebase
                // The token must be read from the current user before that user is replaced here.
                context.userSystem = user
                val settings = context.settings!!
                settings.isLogin = true
                // The changed settings are assigned back before notifyLogin runs.
                context.settings = settings
                listener.notifyLogin()
            }

            else -> {}
        }
    }
    //endregion

}
