/*
 * Runs a six-field verification-code screen in which each field holds one digit and moves focus
 * itself as the user types or deletes. Confirming reads all six texts and hands them to the
 * presenter. Resending hands the presenter the user stored in preferences. Both actions show
 * progress first, and the presenter reports back through the view callbacks, which close the
 * progress, show a warning or open the drawer screen. The presenter is created in onCreate before
 * any of this runs, because every action casts that shared field.
 */
package com.ralsanex.pvf.Presentation.ConfirmAccount.Implementations

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText

import com.ralsanex.evapartner.Presentation.Drawer.DrawerMenu
import com.ralsanex.pvf.Models.User
import com.ralsanex.pvf.Presentation.Base.Implementations.BaseActivity
import com.ralsanex.pvf.Presentation.ConfirmAccount.Interfaces.IConfirmAccountPresenter
import com.ralsanex.pvf.Presentation.ConfirmAccount.Interfaces.IConfirmAccountView
import com.ralsanex.pvf.R
import com.ralsanex.pvf.Utils.Constants
import com.ralsanex.pvf.Utils.getPreferences
import kotlinx.android.synthetic.main.activity_code_recover.*

class ConfirmAccountActivity : BaseActivity(), IConfirmAccountView {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_code_recover)

        // Must come before the optional resend below, since reSendCode goes through
        // confirmPresenter.
        presenter = ConfirmAccountPresenter(this)

        // One watcher per field; each watcher works out its own position from the field it is
        // given.
        etCodeOne.addTextChangedListener(TextChangeListener(etCodeOne))
        etCodeTwo.addTextChangedListener(TextChangeListener(etCodeTwo))
        etCodeThree.addTextChangedListener(TextChangeListener(etCodeThree))
        etCodeFour.addTextChangedListener(TextChangeListener(etCodeFour))
        etCodeFive.addTextChangedListener(TextChangeListener(etCodeFive))
        etCodeSix.addTextChangedListener(TextChangeListener(etCodeSix))

        // The extra only triggers an immediate resend, once and not again when the activity is
        // recreated; the user sent comes from preferences, not from the intent.
        if (savedInstanceState == null && null != intent.getSerializableExtra(Constants.Keys.USER))
            // The button is passed only to fill the View parameter, which reSendCode never reads.
            reSendCode(btReSendCode)
    }

    // The presenter field comes from BaseActivity as the base type, so this cast fails if anything
    // other than an IConfirmAccountPresenter was stored there.
    private fun confirmPresenter() = presenter as IConfirmAccountPresenter

    // Takes a View only to match the click-handler shape. Empty fields are sent as empty strings,
    // and the presenter decides whether to call notifyEmptyField.
    fun confirmAccount(v: View) {
        showProgress(null)
        confirmPresenter().confirmAccount("${etCodeOne.text}",
                "${etCodeTwo.text}",
                "${etCodeThree.text}",
                "${etCodeFour.text}",
                "${etCodeFive.text}",
                "${etCodeSix.text}")
    }

    // A missing stored user fails here with a NullPointerException rather than passing null to the
    // presenter.
    fun reSendCode(v: View) {
        showProgress(null)
        confirmPresenter().reSendCode(applicationContext.getPreferences(Constants.Keys.USER) as User?
                ?: throw NullPointerException())
    }

    // Progress is closed before the warning so the dialog is not left under a spinner.
    override fun notifyEmptyField() {
        closeProgress()
        showDialog(Constants.DialogType.WARNING, getString(R.string.completeFields), Constants.DialogTags.WARNING)
    }

    // finish() takes this screen off the back stack, so Back from the drawer does not return to
    // code entry; progress is not closed first.
    override fun successLogin() {
        startActivity(Intent(this, DrawerMenu::class.java))
        finish()
    }

    override fun successReSendCode() {
        closeProgress()
    }

    // Keeps one digit per code field and moves focus forward on input and backward on deletion
    inner class TextChangeListener(view: EditText) : TextWatcher {

        /**
         * Stays 0 for any view other than the six code fields, and no branch handles 0, so such a
         * watcher does nothing.
         */
        private var position = 0

        init {
            when (view) {
                etCodeOne -> position = 1
                etCodeTwo -> position = 2
                etCodeThree -> position = 3
                etCodeFour -> position = 4
                etCodeFive -> position = 5
                etCodeSix -> position = 6
            }
        }

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

        /**
         * The setText calls below fire this watcher again for the field they touch. In every
         * branch that sets the next field's text, the focus and selection calls come after that
         * setText, so they decide where focus ends up.
         */
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            when (position) {
                1 -> {
                    // A character typed before an existing digit gives a two-character text, for
                    // example "4" becoming "74". Only the new "7" is kept, and the cursor goes to
                    // the start of the next field.
                    if (start == 0)
                        if (etCodeOne.text.length == 2) {
                            etCodeOne.setText(etCodeOne.text[0].toString())
                            etCodeTwo.requestFocus()
                            etCodeTwo.setSelection(0)
                            return
                        }
                    // A character typed after the digit, for example "4" becoming "47", keeps "4"
                    // and moves the "7" into the next field, with the cursor at its end.
                    if (start == 1) {
                        etCodeOne.setText(etCodeOne.text[0].toString())
                        etCodeTwo.setText(s[1].toString())
                        etCodeTwo.requestFocus()
                        etCodeTwo.setSelection(etCodeTwo.text.length)
                        return
                    }
                    // Only a first digit typed into an empty field moves on; deleting in the first
                    // field leaves focus where it is.
                    if (start == 0 && before == 0) {
                        etCodeTwo.requestFocus()
                    }
                }
                2 -> {
                    if (start == 0)
                        if (etCodeTwo.text.length == 2) {
                            etCodeTwo.setText(etCodeTwo.text[0].toString())
                            etCodeThree.requestFocus()
                            etCodeThree.setSelection(0)
                            return
                        }
                    if (start == 1) {
                        etCodeTwo.setText(etCodeTwo.text[0].toString())
                        etCodeThree.setText(s[1].toString())
                        etCodeThree.requestFocus()
                        etCodeThree.setSelection(etCodeThree.text.length)
                        return
                    }
                    // Backspace that empties this field (one character removed at 0) sends focus
                    // back to the previous field, with the cursor at its end.
                    if (start == 0 && before == 1) {
                        etCodeOne.requestFocus()
                        etCodeOne.setSelection(etCodeOne.text.length)
                        return
                    }
                    // Any other change, such as a first digit in an empty field, moves focus
                    // forward.
                    etCodeThree.requestFocus()
                }
                3 -> {
                    if (start == 0)
                        if (etCodeThree.text.length == 2) {
                            etCodeThree.setText(etCodeThree.text[0].toString())
                            etCodeFour.requestFocus()
                            etCodeFour.setSelection(0)
                            return
                        }
                    if (start == 1) {
                        etCodeThree.setText(etCodeThree.text[0].toString())
                        etCodeFour.setText(s[1].toString())
                        etCodeFour.requestFocus()
                        etCodeFour.setSelection(etCodeFour.text.length)
                        return
                    }
                    if (start == 0 && before == 1) {
                        etCodeTwo.requestFocus()
                        etCodeTwo.setSelection(etCodeTwo.text.length)
                        return
                    }
                    etCodeFour.requestFocus()
                }
                4 -> {
                    if (start == 0)
                        if (etCodeFour.text.length == 2) {
                            etCodeFour.setText(etCodeFour.text[0].toString())
                            etCodeFive.requestFocus()
                            etCodeFive.setSelection(0)
                            return
                        }
                    if (start == 1) {
                        etCodeFour.setText(etCodeFour.text[0].toString())
                        etCodeFive.setText(s[1].toString())
                        etCodeFive.requestFocus()
                        etCodeFive.setSelection(etCodeFive.text.length)
                        return
                    }
                    if (start == 0 && before == 1) {
                        etCodeThree.requestFocus()
                        etCodeThree.setSelection(etCodeThree.text.length)
                        return
                    }
                    etCodeFive.requestFocus()
                }
                5 -> {
                    if (start == 0)
                        if (etCodeFive.text.length == 2) {
                            etCodeFive.setText(etCodeFive.text[0].toString())
                            etCodeSix.requestFocus()
                            etCodeSix.setSelection(0)
                            return
                        }
                    if (start == 1) {
                        etCodeFive.setText(etCodeFive.text[0].toString())
                        etCodeSix.setText(s[1].toString())
                        etCodeSix.requestFocus()
                        etCodeSix.setSelection(etCodeSix.text.length)
                        return
                    }
                    if (start == 0 && before == 1) {
                        etCodeFour.requestFocus()
                        etCodeFour.setSelection(etCodeFour.text.length)
                        return
                    }
                    etCodeSix.requestFocus()
                }
                // The last field has no next field. Both overflow cases only trim it to one
                // character: typing before the digit keeps the new character, and typing after it
                // keeps the old one.
                6 -> {
                    if (start == 0)
                        if (etCodeSix.text.length == 2) {
                            etCodeSix.setText(etCodeSix.text[0].toString())
                            etCodeSix.setSelection(etCodeSix.text.length)
                            return
                        }
                    if (start == 1) {
                        etCodeSix.setText(etCodeSix.text[0].toString())
                        etCodeSix.setSelection(etCodeSix.text.length)
                        return
                    }
                    // Unlike the first field, deleting here steps back to field five; no other
                    // change moves focus.
                    if (start == 0 && before == 1) {
                        etCodeFive.requestFocus()
                        etCodeFive.setSelection(etCodeFive.text.length)
                        return
                    }
                }
            }
        }

        override fun afterTextChanged(s: Editable) {}
    }

}
