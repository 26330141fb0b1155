/*
 * Collects sign-up data from either the form fields or a Facebook login, builds a User from it,
 * stores that User as the context's userSystem and sends it to the server through RestUser, with
 * this fragment as the IProxyListener. In the form path, a button click runs register, which
 * checks the required fields in order, shows progress and sends the data with the SIGN_UP tag. In
 * the Facebook path, onClickRegisterFacebook starts the login, and successRegisterFacebook then
 * asks for a phone number and partner code in an AlertRegister dialog before sending
 * registerNetwork with the REGISTER_NETWORK tag. Both tags end in successSignUp, which closes
 * progress and opens ConfirmAccountActivity. The presenter created in onCreate can report field
 * problems back through onNotifyField.
 */
package com.ralsanex.pvf.Presentation.Register.Implementations

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText

import com.ralsanex.pvf.Models.BaseModel
import com.ralsanex.pvf.Models.User
import com.ralsanex.pvf.Presentation.Base.Implementations.BaseActivity
import com.ralsanex.pvf.Presentation.Base.Implementations.BaseFragment
import com.ralsanex.pvf.Presentation.ConfirmAccount.Implementations.ConfirmAccountActivity
import com.ralsanex.pvf.Presentation.LogInRegister.Implementations.LogInRegisterActivity
import com.ralsanex.pvf.Presentation.Register.Interfaces.IRegisterPresenter
import com.ralsanex.pvf.Presentation.Register.Interfaces.IRegisterView
import com.ralsanex.pvf.R
import com.ralsanex.pvf.Repositories.Connection.IProxyListener
import com.ralsanex.pvf.Repositories.Production.RestUser
import com.ralsanex.pvf.UI.Alert.Implementation.AlertRegister
import com.ralsanex.pvf.UI.Alert.Interfas.AlertRegisterDelegate
import com.ralsanex.pvf.Utils.Constants
import com.ralsanex.pvf.Utils.Constants.RepositoriesTags
import com.ralsanex.pvf.Utils.userSystem
import com.ralsanex.pvf.Utils.setRequestWarning
import com.facebook.login.LoginManager

import java.util.ArrayList

class RegisterFragment : BaseFragment(), IRegisterView, IProxyListener {

    /**
     * Assigned on every getContext call from the host activity, and null until the first call.
     */
    private var mListener: OnRegisterListener? = null

    private lateinit var fActivity: BaseActivity

    /**
     * The user being registered, replaced by each register call or Facebook success and read again
     * later by the dialog callback.
     */
    private var user: User? = null

    private lateinit var tvName: EditText
    private lateinit var etLastName: EditText
    private lateinit var etEmailR: EditText
    private lateinit var etPasswordR: EditText
    private lateinit var etPhone: EditText

    interface OnRegisterListener {

    }

    /**
     * Besides returning the host activity, this casts it to OnRegisterListener and throws a
     * RuntimeException if it does not implement it, so every read of context also checks the host.
     */
    override fun getContext(): Context {
        mListener = activity as? OnRegisterListener ?: throw RuntimeException(activity.toString() + " must implement OnRegisterListener")
        return activity as Context
    }

    /**
     * Valid only after onCreate has assigned a RegisterPresenter to presenter.
     */
    private val registerPresenter: IRegisterPresenter
        get() = presenter as IRegisterPresenter


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The presenter's constructor calls getContext on this view, so the host check already
        // runs here.
        presenter = RegisterPresenter(this)
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_register, container, false)
        // The value is discarded; reading context only triggers the mListener assignment and host
        // check in getContext.
        context
        // The host must be a BaseActivity, or this cast throws.
        fActivity = activity as BaseActivity
        tvName = view.findViewById<EditText>(R.id.tvName)
        etLastName = view.findViewById<EditText>(R.id.etLastName)
        etEmailR = view.findViewById<EditText>(R.id.etEmailR)
        etPasswordR = view.findViewById<EditText>(R.id.etPasswordR)
        etPhone = view.findViewById<EditText>(R.id.etPhone)

        view.findViewById<Button>(R.id.btRegister).setOnClickListener {
            register(view)
        }

        view.findViewById<Button>(R.id.btFacebook).setOnClickListener {
            onClickRegisterFacebook()
        }
        return view
    }

    private fun register(view: View) {
        // Fields are checked in form order and the method returns at the first one for which
        // setRequestWarning returns true. If that happens on the last name, for example, email,
        // password and phone are not checked and nothing is sent.
        if (view.findViewById<EditText>(R.id.tvName).setRequestWarning(activity!!)) {
            return
        }

        if (view.findViewById<EditText>(R.id.etLastName).setRequestWarning(activity!!)) {
            return
        }

        if (view.findViewById<EditText>(R.id.etEmailR).setRequestWarning(activity!!)) {
            return
        }

        if (view.findViewById<EditText>(R.id.etPasswordR).setRequestWarning(activity!!)) {
            return
        }
        if (view.findViewById<EditText>(R.id.etPhone).setRequestWarning(activity!!)) {
            return
        }
        // Progress stays up until successSignUp or onNotifyField closes it.
        showProgress(null)
        user = User()
        // The partner code is optional and is copied only when its field has at least one
        // character; otherwise it keeps whatever User() sets.
        if (view.findViewById<EditText>(R.id.etCodePartner).text.toString().length > 0) {
            user!!.partner_code = view.findViewById<EditText>(R.id.etCodePartner).text.toString()
        }
        user!!.email = view.findViewById<EditText>(R.id.etEmailR).text.toString()
        // New accounts get role USER and status 0, the same values the Facebook path sets.
        user!!.idrol = Constants.Roles.USER
        user!!.password = view.findViewById<EditText>(R.id.etPasswordR).text.toString()
        user!!.status = 0
        user!!.firstName = view.findViewById<EditText>(R.id.tvName).text.toString()
        user!!.lastName = view.findViewById<EditText>(R.id.etLastName).text.toString()
        user!!.phoneper = view.findViewById<EditText>(R.id.etPhone).text.toString()

        // Copies the Firebase token from the current userSystem, which must already be non-null,
        // then replaces userSystem with the new user before the request is sent.
        user!!.token_firebase = context.userSystem!!.token_firebase
        context.userSystem = user

        // The reply comes back through onProxyResponse with the SIGN_UP tag.
        RestUser().signUp(context, this, user!!, RepositoriesTags.SIGN_UP)
    }

    override fun successSignUp() {
        closeProgress()
        startActivity(Intent(context, ConfirmAccountActivity::class.java))
    }


    /**
     * Codes 0 to 4 map to name, last name, email, password and phone in form order, and each marks
     * its field as required and focuses it. Code 5 marks an email field as not valid. For example,
     * i = 3 puts requestField on the password field. Any other value only closes progress.
     */
    override fun onNotifyField(i: Int) {
        closeProgress()
        when (i) {
            0 -> {
                tvName.error = getString(R.string.requestField)
                tvName.requestFocus()
            }
            1 -> {
                etLastName.error = getString(R.string.requestField)
                etLastName.requestFocus()
            }
            2 -> {
                etEmailR.error = getString(R.string.requestField)
                etEmailR.requestFocus()
            }
            3 -> {
                etPasswordR.error = getString(R.string.requestField)
                etPasswordR.requestFocus()
            }
            4 -> {
                etPhone.error = getString(R.string.requestField)
                etPhone.requestFocus()
            }
            5 -> {
                view!!.findViewById<EditText>(R.id.etEmail).error = getString(R.string.emailNotValid)
                view!!.findViewById<EditText>(R.id.etEmail).requestFocus()
            }
        }
    }


    fun onClickRegisterFacebook() {
        (activity as LogInRegisterActivity).isLogin = false
        // Sets isLogin to false on the LogInRegisterActivity host before starting the Facebook
        // login with three read permissions.
        LoginManager.getInstance().logInWithReadPermissions(activity, listOf("public_profile", "user_friends", "email"))
    }

    /**
     * Takes the user built from the Facebook result and uses its provider_id as the password, so
     * provider_id must be non-null.
     */
    fun successRegisterFacebook(user: User) {
        this.user = user
        this.user!!.password = user.provider_id!!
        // Shows the dialog through the activity's fragmentManager on the back stack, under this
        // fragment's tag.
        val ft = activity!!.fragmentManager!!.beginTransaction()
        ft.addToBackStack(null)
        val alertDialog = AlertRegister()
        alertDialog.setListener(object : AlertRegisterDelegate {

            // On OK, fills in the phone, the optional partner code, role and status, copies the
            // Firebase token as register does, stores the user as userSystem and sends
            // registerNetwork. The reply arrives with the REGISTER_NETWORK tag.
            override fun onDialogOkClick(numberPhone: String, partnerCode: String?) {
                alertDialog.dismiss()
                this@RegisterFragment.user!!.phoneper = numberPhone
                if (partnerCode != null)
                    this@RegisterFragment.user!!.partner_code = partnerCode
                this@RegisterFragment.user!!.idrol = Constants.Roles.USER
                this@RegisterFragment.user!!.status = 0

                this@RegisterFragment.user!!.token_firebase = this@RegisterFragment.context.userSystem!!.token_firebase
                this@RegisterFragment.context.userSystem = user
                this@RegisterFragment.showProgress(null)
                RestUser().registerNetwork(activity!!, this@RegisterFragment, this@RegisterFragment.user!!, RepositoriesTags.REGISTER_NETWORK)
            }
        })
        alertDialog.show(ft, tag)
    }

    /**
     * Both registration tags lead to the same success screen, and other tags are ignored.
     */
    override fun onProxyResponse(objectResponse: BaseModel, tag: RepositoriesTags) {
        when (tag) {
            RepositoriesTags.SIGN_UP -> successSignUp()
            RepositoriesTags.REGISTER_NETWORK -> successSignUp()
        }
    }

    /**
     * Array responses trigger nothing in this fragment.
     */
    override fun onProxyArray(objectResponse: ArrayList<BaseModel>, tag: RepositoriesTags) {

    }
}
