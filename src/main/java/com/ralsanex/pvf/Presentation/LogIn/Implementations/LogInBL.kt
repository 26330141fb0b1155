/*
 * Validates login input, runs the login and token-update calls through RestUser, and reports the
 * results to an ILogInListener. logIn either reports a field error code, or stores the new user in
 * context.userSystem and sends the LOGIN request. That request's array reply is handled in
 * onProxyArray. The caller is then expected to call updateToken, whose reply arrives in
 * onProxyResponse. The remember flag is held as state between logIn and the LOGIN reply.
 */
package com.ralsanex.pvf.Presentation.LogIn.Implementations

import android.content.Context

import com.ralsanex.pvf.Models.BaseModel
import com.ralsanex.pvf.Models.User
import com.ralsanex.pvf.Presentation.Base.Implementations.BaseBL
import com.ralsanex.pvf.Presentation.LogIn.Interfaces.ILogInBL
import com.ralsanex.pvf.Presentation.LogIn.Interfaces.ILogInListener
import com.ralsanex.pvf.Repositories.Production.RestUser
import com.ralsanex.pvf.Utils.Constants
import com.ralsanex.pvf.Utils.Validator
import com.ralsanex.pvf.Utils.settings
import com.ralsanex.pvf.Utils.userSystem

class LogInBL(private val listener: ILogInListener, private var context : Context) : BaseBL(listener), ILogInBL {

    private val restUser = RestUser()
    /**
     * Checkbox state captured by logIn and written to settings only when a LOGIN reply with a
     * confirmed status arrives.
     */
    private var isRemember = false

    override fun logIn(email: String, password: String, checked: Boolean) {
        var user = User()
        this.isRemember = checked

        // Checks run in order and stop at the first failure: 0 means an empty email, 1 an empty
        // password and 2 a malformed email. For example, an empty email with an empty password
        // reports only 0.
        if(email.isNullOrEmpty()){
            listener.onNotifyField(0)
        }else if(password.isNullOrEmpty()){
            listener.onNotifyField(1)
        }else if (!Validator.isValidEmail(email)) {
            listener.onNotifyField(2)
        }else{
            user.email = email
            user.password = password
            user.idrol = Constants.Roles.USER

            // Keeps the firebase token of the previously stored user, or null if no user is
            // stored.
            user.token_firebase = context.userSystem?.token_firebase

            // Must come before the request, because onProxyArray reads the password back from
            // context.userSystem.
            context.userSystem = user
            restUser.logIn(context,this, user, Constants.RepositoriesTags.LOGIN)
        }
    }

    /**
     * Only UPDATE_TOKEN replies are acted on; any other tag is ignored.
     */
    override fun onProxyResponse(objectResponse: BaseModel, tag: Constants.RepositoriesTags) {
        when(tag){
            Constants.RepositoriesTags.UPDATE_TOKEN ->{
                listener.notifyUpdateToken()
            }
            else -> {

            }
        }
    }

    override fun onProxyArray(objectResponse: java.util.ArrayList<BaseModel>, tag: Constants.RepositoriesTags) {

        when(tag){
            Constants.RepositoriesTags.LOGIN ->{

                // Takes the first element as the logged-in user; an empty list throws here.
                var user : User = objectResponse[0] as User
                // The token and password are copied from the user stored by logIn, so the saved
                // user keeps them whatever the reply carries.
                user.token_firebase = context.userSystem?.token_firebase
                user.password = context.userSystem!!.password
                context.userSystem = user

                // A status of 0 means the account still has to be confirmed
                if(user.status == null || user.status!=0) {
                    // Throws if no settings are stored; the copy is changed and then written back
                    // through the settings property.
                    val settings = context.settings!!
                    settings.isRemember = isRemember
                    settings.email = (objectResponse[0] as User).email
                    settings.isLogin = true
                    context.settings = settings

                    listener.notifyUserLogIn()
                }else{
                    listener.failedUserNorRegister()
                }

            }else ->{

            }
        }
    }

    /**
     * Sends the token update with the UPDATE_TOKEN tag so that its reply is routed to
     * onProxyResponse.
     */
    override fun updateToken(user: User) {
        RestUser().updateToken(context,this, user, Constants.RepositoriesTags.UPDATE_TOKEN)
    }
}
