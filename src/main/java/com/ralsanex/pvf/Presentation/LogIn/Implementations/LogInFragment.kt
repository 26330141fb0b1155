/*
 * Hosts the login form: it reads the email, the password and the remember checkbox, shows a
 * progress indicator and passes the input to a LogInPresenter created in onCreate. Results come
 * back as view callbacks. A field error closes the progress and flags the field. An unconfirmed
 * account opens ConfirmAccountActivity. A successful login triggers the token update, after which
 * DrawerMenu starts and the host activity finishes. The host activity must implement
 * OnLogInListener and be a BaseActivity, and Facebook login goes through LoginManager and
 * successLoginFacebook.
 */
package com.ralsanex.pvf.Presentation.LogIn.Implementations

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.design.widget.TextInputEditText
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText

import com.ralsanex.evapartner.Presentation.Drawer.DrawerMenu
import com.ralsanex.pvf.Models.User
import com.ralsanex.pvf.Presentation.Base.Implementations.BaseActivity
import com.ralsanex.pvf.Presentation.Base.Implementations.BaseFragment
import com.ralsanex.pvf.Presentation.ConfirmAccount.Implementations.ConfirmAccountActivity
import com.ralsanex.pvf.Presentation.LogIn.Interfaces.ILogInPresenter
import com.ralsanex.pvf.Presentation.LogIn.Interfaces.ILogInView
import com.ralsanex.pvf.Presentation.LogInRegister.Implementations.LogInRegisterActivity
import com.ralsanex.pvf.Presentation.RecoverPassword.Implementations.RecoverPasswordActivity
import com.ralsanex.pvf.R
import com.ralsanex.pvf.Utils.Constants
import com.ralsanex.pvf.Utils.settings
import com.ralsanex.pvf.Utils.userSystem
import com.facebook.login.LoginManager
import kotlinx.android.synthetic.main.fragment_login.view.*


class LogInFragment : BaseFragment(), ILogInView {

    // Host activity, cast once in onCreateView; the callbacks below use it with !!, so they rely
    // on onCreateView having run.
    private var fActivity: BaseActivity? = null
    private lateinit var mListener: OnLogInListener
    private var rdButton : CheckBox? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The presenter builds LogInBL with this fragment's getContext(), so the activity-type
        // check below already runs here.
        presenter = LogInPresenter(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {

        var view = inflater.inflate(R.layout.fragment_login, container, false)
        // Fails early if the host activity does not implement OnLogInListener
        getContext()
        fActivity = activity as BaseActivity
        rdButton = view.findViewById(R.id.rdRemember)

        // When remember is set in settings, the saved email is restored and the checkbox ticked;
        // the password is not restored. Both !! throw if settings or its flag is null.
        if(context.settings!!.isRemember!!){
            view.findViewById<EditText>(R.id.etEmail).setText(context.settings!!.email)
            rdButton!!.isChecked = true;
        }

        // Progress is shown before validation; onNotifyField and failedUserNorRegister close it
        // again.
        view.findViewById<Button>(R.id.btLogin).setOnClickListener {
            fActivity!!.showProgress(null)
            logIn(
                view.findViewById<EditText>(R.id.etEmail).text.toString(),
                view.findViewById<TextInputEditText>(R.id.etPassword).text.toString()
            )
        }

        view.findViewById<Button>(R.id.btRecover).setOnClickListener {
            startActivity(Intent(context, RecoverPasswordActivity::class.java))
        }

        view.findViewById<Button>(R.id.btFacebook).setOnClickListener{
            loginWithFacebook()
        }

        return view
    }

    // Every read of context in this class goes through this override. Each read re-checks that the
    // activity implements OnLogInListener and stores it in mListener, and it throws when the
    // activity is null or of another type.
    override fun getContext(): Context {
        val context = activity

        if (context !is OnLogInListener) {
            throw RuntimeException("$context must implement OnLogInListener")
        }else{
            mListener = context
        }
        return context
    }

    private val logInPresenter get() = presenter as ILogInPresenter
    // Passes the checkbox state as the remember flag, which LogInBL saves to settings on a
    // confirmed login.
    private fun logIn(email : String, password : String){
        logInPresenter.logIn(email, password, rdButton!!.isChecked)
    }

    interface OnLogInListener {

    }

    // Codes come from LogInBL.logIn: 0 and 1 mark the email or password as required, and 2 marks
    // the email as invalid. Any other value only closes the progress.
    override fun onNotifyField(num: Int) {
        fActivity!!.closeProgress()
        when (num) {
            0 -> {
                this.view!!.etEmail.error = getString(R.string.requestField)
                this.view!!.etEmail.requestFocus()
            }
            1 -> {
                this.view!!.etPassword.error = getString(R.string.requestField)
                this.view!!.etPassword.requestFocus()
            }
            2 -> {
                this.view!!.etEmail.error = getString(R.string.emailNotValid)
                this.view!!.etEmail.requestFocus()
            }
        }
    }

    // Reached when the login reply has status 0; the stored user is passed to
    // ConfirmAccountActivity under Constants.Keys.USER.
    override fun failedUserNorRegister() {
        closeProgress()
        var intent = Intent(context, ConfirmAccountActivity::class.java)
        intent.putExtra(Constants.Keys.USER, activity!!.userSystem)
        startActivity(intent)
    }

    // Second step after login: sends the token update for the stored user, and navigation waits
    // for successUpdateToken.
    override fun successUserLogIn() {
        logInPresenter.updateToken(context.userSystem!!)
    }

    // Finishing the host activity keeps the login screen out of the back stack once DrawerMenu is
    // open.
    override fun successUpdateToken() {
        startActivity(Intent(context, DrawerMenu::class.java))
        fActivity!!.finish()
    }

    // Throws if message is null.
    override fun closeSession(message: String?) {
        fActivity!!.showDialog(
            Constants.DialogType.OK,
            message!!,
            Constants.DialogTags.OK
        )
    }

    // Marks the host LogInRegisterActivity as logging in, then has LoginManager request the
    // public_profile, user_friends and email read permissions. The cast throws if the host is
    // another activity.
    fun loginWithFacebook(){
        (activity as LogInRegisterActivity).isLogin = true
        LoginManager.getInstance().logInWithReadPermissions(
            activity,
            listOf("public_profile", "user_friends", "email"))
    }

    // Logs in with the Facebook user's email and with provider_id in place of a password, with
    // remember off; provider_id must not be null.
    fun successLoginFacebook(user: User){
        fActivity!!.showProgress(null)
        logInPresenter.logIn(user.email, user.provider_id!!, false)
    }

}
