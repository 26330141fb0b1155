/*
 * Validates recovery input and, when it passes, sends it through RestUser with this object as the
 * callback and a tag naming the step. onProxyResponse uses that tag to send the response message
 * back to the matching listener method. Invalid input stops before any request and is reported by
 * field tag instead.
 */
package com.ralsanex.pvf.Presentation.RecoverPassword.Implementations

import android.content.Context
import com.ralsanex.pvf.Models.BaseModel
import com.ralsanex.pvf.Models.Response
import com.ralsanex.pvf.Models.User
import com.ralsanex.pvf.Presentation.Base.Implementations.BaseBL
import com.ralsanex.pvf.Presentation.RecoverPassword.Interfaces.IRecoverPasswordBL
import com.ralsanex.pvf.Presentation.RecoverPassword.Interfaces.IRecoverPasswordListener
import com.ralsanex.pvf.Repositories.Production.RestUser
import com.ralsanex.pvf.Utils.Constants
import com.ralsanex.pvf.Utils.Validator
import java.util.ArrayList

class RecoverPasswordBL(private val listener: IRecoverPasswordListener, private val context: Context) : BaseBL(listener), IRecoverPasswordBL {

    override fun emailRecoverPassword(emailRecover: String) {
        val user = User()

        when {
            // Empty is checked before format, so an empty email reports 0, never 3.
            emailRecover.isEmpty() -> listener.onNotifyField(0)
            !Validator.isValidEmail(emailRecover) -> listener.onNotifyField(3)
            else -> {
                user.email = emailRecover
                // The tag passed here comes back in onProxyResponse and picks the listener method.
                RestUser().emailRecoverPassword(context, this, user, Constants.RepositoriesTags.EMAIL_RECOVER_PASSWORD)
            }
        }
    }

    override fun datesRecoverPassword(emailRecover: String, codeRecover: String, passwordRecover: String) {
        val user = User()

        // Each branch reports at most one problem. Password is checked before code, and format is
        // checked only once all three fields are present.
        when {
            emailRecover.isEmpty() -> listener.onNotifyField(0)
            passwordRecover.isEmpty() -> listener.onNotifyField(1)
            codeRecover.isEmpty() -> listener.onNotifyField(2)
            !Validator.isValidEmail(emailRecover) -> listener.onNotifyField(3)
            else -> {
                user.email = emailRecover
                user.code = codeRecover
                user.password = passwordRecover
                RestUser().datesRecoverPassword(context, this, user, Constants.RepositoriesTags.DATES_RECOVER_PASSWORD)
            }
        }
    }

    override fun onProxyResponse(objectResponse: BaseModel, tag: Constants.RepositoriesTags) {
        // The cast throws ClassCastException if the repository delivers any other BaseModel.
        val data = objectResponse as Response

        // Tags other than the two recovery steps are ignored.
        when (tag) {
            Constants.RepositoriesTags.EMAIL_RECOVER_PASSWORD -> listener.notifyEmailRecovery(data.responseMessage)
            Constants.RepositoriesTags.DATES_RECOVER_PASSWORD -> listener.notifyDatesRecover(data.responseMessage)
        }
    }

    /**
     * List responses are ignored.
     */
    override fun onProxyArray(objectResponse: ArrayList<BaseModel>, tag: Constants.RepositoriesTags) {}
}
