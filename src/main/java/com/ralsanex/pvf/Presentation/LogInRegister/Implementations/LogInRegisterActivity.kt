/*
 * Hosts the login and registration fragments in a two-tab pager and runs Facebook sign-in for
 * them. Facebook results reach the callback manager through onActivityResult. On success, the
 * Graph API is asked for the email and picture, a User is built from the profile, and it is handed
 * to the fragment that isLogin selects. The fragment list order is fixed, with login at index 0
 * and registration at 1, and both the pager and the Facebook callbacks index into it. The
 * presenter is created in onCreate and stored in the base class's presenter field.
 */
package com.ralsanex.pvf.Presentation.LogInRegister.Implementations

import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentPagerAdapter
import android.util.Log
import android.widget.Toast
import com.ralsanex.pvf.Models.User
import com.ralsanex.pvf.Presentation.Base.Implementations.BaseActivity
import com.ralsanex.pvf.Presentation.LogIn.Implementations.LogInFragment
import com.ralsanex.pvf.Presentation.LogInRegister.Interfaces.ILogInRegisterPresenter
import com.ralsanex.pvf.Presentation.LogInRegister.Interfaces.ILogInRegisterView
import com.ralsanex.pvf.Presentation.Register.Implementations.RegisterFragment
import com.ralsanex.pvf.R
import com.ralsanex.pvf.Utils.setCustomFont
import com.facebook.AccessToken
import com.facebook.CallbackManager
import com.facebook.FacebookAuthorizationException
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.FacebookSdk
import com.facebook.GraphRequest
import com.facebook.Profile
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import kotlinx.android.synthetic.main.activity_log_in.*
import org.json.JSONException

class LogInRegisterActivity : BaseActivity(), ILogInRegisterView, LogInFragment.OnLogInListener, RegisterFragment.OnRegisterListener {

    /**
     * Created in onCreate; onActivityResult forwards every result to it, and the non-null
     * assertion there relies on it already existing.
     */
    private var callbackManager: CallbackManager? = null

    /**
     * Index 0 holds the login fragment and index 1 the registration fragment; the pager adapter
     * and the Facebook callbacks both depend on this order.
     */
    val listFragment = ArrayList<Fragment>()

    /**
     * Chooses which fragment receives Facebook results: true sends them to index 0 (login), false
     * to index 1 (registration).
     */
    var isLogin: Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_log_in)
        presenter = LogInRegisterPresenter(this)

        // Must exist before registerCallback below, because the Facebook callback is bound to this
        // instance.
        callbackManager = CallbackManager.Factory.create()

        FacebookSdk.sdkInitialize(applicationContext)
        LoginManager.getInstance().registerCallback(callbackManager, object : FacebookCallback<LoginResult> {
            override fun onSuccess(loginResult: LoginResult) {
                Log.d("Success", "Login")
                // The current profile may still be null at this point; getUserDetailsFromFB reads
                // it again once the Graph response arrives.
                getUserDetailsFromFB(loginResult.accessToken, Profile.getCurrentProfile())
            }

            override fun onCancel() {
                closeProgress()
                Toast.makeText(this@LogInRegisterActivity, "Login Cancel", Toast.LENGTH_LONG).show()

            }

            override fun onError(exception: FacebookException) {
                closeProgress()
                // An authorization error while an access token is still present is handled by
                // logging out and restarting the same Facebook flow from the active fragment; any
                // other error is only shown as a toast.
                if (exception is FacebookAuthorizationException) {
                    if (AccessToken.getCurrentAccessToken() != null) {
                        LoginManager.getInstance().logOut()
                        if (isLogin)
                            (listFragment[0] as LogInFragment).loginWithFacebook()
                        else
                            (listFragment[1] as RegisterFragment).onClickRegisterFacebook()
                    }
                } else {
                    Toast.makeText(this@LogInRegisterActivity, exception.message, Toast.LENGTH_LONG).show()
                }

            }
        })

        // Added in the order the tabs and the isLogin checks expect: login first, registration
        // second.
        listFragment.add(LogInFragment())
        listFragment.add(RegisterFragment())

        val adapter = object : FragmentPagerAdapter(supportFragmentManager) {
            override fun getItem(position: Int): Fragment {
                return listFragment[position]
            }

            override fun getCount(): Int {
                // Fixed at two, matching the two fragments added above.
                return 2
            }
        }

        vpLoginRegister.adapter = adapter
        tbLogInRegister.setupWithViewPager(vpLoginRegister)
        // Tabs exist only after setupWithViewPager, so their titles are set afterwards; tab 0 is
        // login and tab 1 is create account.
        tbLogInRegister.getTabAt(0)!!.setText(getString(R.string.login))
        tbLogInRegister.getTabAt(1)!!.setText(getString(R.string.createAccount))
        tbLogInRegister.setCustomFont(this, R.font.din_alternate_bold)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Lets the Facebook SDK finish a login and fire the callback registered in onCreate.
        callbackManager!!.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Asks the Graph API for the user's email and large picture. The lambda runs when the response
     * arrives, fills a User from the profile and passes it to the login or registration fragment
     * according to isLogin.
     */
    fun getUserDetailsFromFB(accessToken: AccessToken, profile: Profile?) {

        val request = GraphRequest.newMeRequest(accessToken) { jsonObject, response ->
            try {
                // If the profile passed in was null, the current profile is read again, since it
                // may have loaded by the time the response returns.
                val user = if (profile == null)
                    getUser(Profile.getCurrentProfile())
                else
                    getUser(profile)

                val email = jsonObject.getString("email")
                user.email = email
                // Reads picture.data.url, the shape the picture field requested below returns.
                val imageUrl = jsonObject.getJSONObject("picture").getJSONObject("data").getString("url")
                user.image = imageUrl

                if (isLogin)
                    (listFragment[0] as LogInFragment).successLoginFacebook(user)
                else
                    (listFragment[1] as RegisterFragment).successRegisterFacebook(user)
            } catch (e: JSONException) {
                // A missing email or picture key throws JSONException and ends here with a toast,
                // so no fragment is notified.
                Toast.makeText(applicationContext, "graph request error : " + e.message, Toast.LENGTH_SHORT).show()
            }
        }
        val parameters = Bundle()
        parameters.putString("fields", "email,picture.type(large)") //Parameters for the Graph API request
        request.parameters = parameters
        request.executeAsync()
    }

    /**
     * Copies the names and the Facebook id into a new User; the caller fills in email and image.
     */
    private fun getUser(profile: Profile): User {
        val user = User()
        user.firstName = profile.firstName
        user.lastName = profile.lastName
        user.provider_id = profile.id
        return user
    }

    /**
     * Casts the base presenter field, set in onCreate, to this screen's presenter interface.
     */
    private fun logInRegisterPresenter(): ILogInRegisterPresenter {
        return presenter as ILogInRegisterPresenter
    }
}
