/*
 * Drives a two-step password recovery screen. While show is false, the button sends only the
 * email. A successful email step locks the email field, fades in the code and password sections
 * and sets show, so the next press sends email, code and new password together. Validation
 * failures come back as numeric field tags. Confirming the final success dialog opens the
 * login/register screen.
 */
package com.ralsanex.pvf.Presentation.RecoverPassword.Implementations

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.ralsanex.pvf.Presentation.Base.Implementations.BaseActivity
import com.ralsanex.pvf.Presentation.LogInRegister.Implementations.LogInRegisterActivity
import com.ralsanex.pvf.Presentation.RecoverPassword.Interfaces.IRecoverPasswordPresenter
import com.ralsanex.pvf.Presentation.RecoverPassword.Interfaces.IRecoverPasswordView
import com.ralsanex.pvf.R
import com.ralsanex.pvf.Utils.Constants
import kotlinx.android.synthetic.main.activity_recover_password.*

class RecoverPasswordActivity : BaseActivity(), IRecoverPasswordView {

    private val recoverPresenter get() = presenter as IRecoverPasswordPresenter
    // Marks the switch to the second step; only successEmailRecovery sets it.
    private var show = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_recover_password)

        //Init presenter
        presenter = RecoverPasswordPresenter(this)
    }

    override fun successDatesRecover(message: String?) {
        closeProgress()
        // A response without a message shows the dialog with empty text.
        showDialog(Constants.DialogType.OK, message.orEmpty(), Constants.DialogTags.SUCCESS_PASSWORD_RECOVER)
    }

    override fun successEmailRecovery(messageEmail: String?) {
        closeProgress()
        showDialog(Constants.DialogType.OK, messageEmail.orEmpty(), Constants.DialogTags.SUCCESS_EMAIL_RECOVER)

        etEmailRecover.isEnabled = false

        etCodeRecover.requestFocus()
        // Setting y to -50 puts the section 50px above the top of its parent. Animating
        // translationY to 0 slides it back to its layout position while alpha fades from 0 to 1
        // over 400 ms.
        constraintCodeRecover.y = -50F
        constraintCodeRecover.visibility = View.VISIBLE
        constraintCodeRecover.alpha = 0F
        constraintCodeRecover.visibility = View.VISIBLE
        // setListener(null) clears any listener left on the view's shared animator, so no earlier
        // end callback runs.
        constraintCodeRecover.animate().translationY(0F).alpha(1F).setDuration(400).setListener(null).start()

        etPasswordRecover.requestFocus()
        constraintPasswordRecover.y = -50F
        constraintPasswordRecover.visibility = View.VISIBLE
        constraintPasswordRecover.alpha = 0F
        constraintPasswordRecover.visibility = View.VISIBLE
        constraintPasswordRecover.animate().translationY(0F).alpha(1F).setDuration(400).setListener(null).start()

        // From now on, recoverPassword sends the full recovery request instead of the email-only
        // one.
        show = true
    }

    override fun onNotifyField(tag: Int) {
        // Needed because recoverPassword showed progress before validation, and a rejected field
        // makes no network call.
        closeProgress()
        // The tags come from the BL's check order: email, then password, then code, then email
        // format. For example, a valid email with code and password both empty gives tag 1, so
        // only the password field is flagged.
        when (tag) {
            0 -> {
                etEmailRecover.error = getString(R.string.requestField)
                etEmailRecover.requestFocus()
            }
            1 -> {
                etPasswordRecover.error = getString(R.string.requestField)
                etPasswordRecover.requestFocus()
            }
            2 -> {
                etCodeRecover.error = getString(R.string.requestField)
                etCodeRecover.requestFocus()
            }
            3 -> {
                etEmailRecover.error = getString(R.string.emailNotValid)
                etEmailRecover.requestFocus()
            }
        }
    }

    override fun onDialogOkClick(dialogTag: String) {
        super.onDialogOkClick(dialogTag)

        // Only the final success opens login/register; the email-sent dialog keeps the user here
        // to enter the code and new password.
        if (dialogTag == Constants.DialogTags.SUCCESS_PASSWORD_RECOVER) startActivity(Intent(this, LogInRegisterActivity::class.java))
    }

    // The View argument is not read.
    fun recoverPassword(view: View) {
        // Every outcome the BL reports here, whether a field error or a success, reaches a method
        // that calls closeProgress.
        showProgress(null)

        if (show) recoverPresenter.datesRecoverPassword(etEmailRecover.text.toString(), etCodeRecover.text.toString(), etPasswordRecover.text.toString())
        else recoverPresenter.emailRecoverPassword(etEmailRecover.text.toString())
    }

}
