/*
 * Validates sign-up form input, builds a User from it and sends it to RestUser, then reports
 * either a field problem or a finished sign-up to the listener. signUp checks the fields in a
 * fixed order and stops at the first problem, so each call reports at most one tag. On a valid
 * form it replaces the context's stored user before the request is sent. onProxyResponse turns a
 * SIGN_UP response into notifySignUp.
 */
package com.ralsanex.pvf.Presentation.Register.Implementations

import android.content.Context
import com.ralsanex.pvf.Models.BaseModel
import com.ralsanex.pvf.Models.User
import com.ralsanex.pvf.Presentation.Base.Implementations.BaseBL
import com.ralsanex.pvf.Presentation.Register.Interfaces.IRegisterBL
import com.ralsanex.pvf.Presentation.Register.Interfaces.IRegisterListener
import com.ralsanex.pvf.Repositories.Production.RestUser
import com.ralsanex.pvf.Utils.Constants
import com.ralsanex.pvf.Utils.userSystem
import com.ralsanex.pvf.Utils.Validator
import java.util.ArrayList

class RegisterBL: BaseBL, IRegisterBL  {

    private val listener: IRegisterListener
    private val context: Context

    constructor(listener: IRegisterListener, context: Context) : super(listener){
        this.listener = listener
        this.context = context
    }

    /**
     * Example: a name "A" with both lastName and email empty reports only tag 1, because the
     * checks stop at the first empty field.
     */
    override fun signUp(name: String, lastName: String, email: String, password: String, phone: String, partnerCode: String) {
        val userModel = User()
        // Field tags: 0-4 mark the first empty field, 5 an invalid e-mail
        if(name.isEmpty()){
            listener.onNotifyField(0)
        } else if (lastName.isEmpty()){
            listener.onNotifyField(1)
        } else if (email.isEmpty()){
            listener.onNotifyField(2)
        } else if (password.isEmpty()){
            listener.onNotifyField(3)
        } else if (phone.isEmpty()){
            listener.onNotifyField(4)
        } else {
            // Emptiness is checked before format, so an empty e-mail yields tag 2 and never tag 5.
            if (Validator.isValidEmail(email)) {
                if(partnerCode.isNotEmpty()){
                    userModel.partner_code = partnerCode
                }
                userModel.email = email
                userModel.idrol = Constants.Roles.USER
                userModel.password = password
                userModel.status = 0
                userModel.firstName = name
                userModel.lastName = lastName
                userModel.phoneper = phone
                // A stored user must already exist: its Firebase token is copied into the new
                // model before the model replaces it, and !! throws if it is null.
                val userLogged = context.userSystem
                userModel.token_firebase = userLogged!!.token_firebase
                context.userSystem = userModel
                // Passes this as the callback target, together with the SIGN_UP tag that
                // onProxyResponse matches on.
                RestUser().signUp(context, this, userModel, Constants.RepositoriesTags.SIGN_UP)
            } else{
                listener.onNotifyField(5)
            }
        }

    }

    override fun onProxyResponse(objectResponse: BaseModel, tag: Constants.RepositoriesTags) {
        when (tag){
            // Other tags are ignored, and the response object is not read.
            Constants.RepositoriesTags.SIGN_UP -> listener.notifySignUp()
        }
    }

    override fun onProxyArray(objectResponse: ArrayList<BaseModel>, tag: Constants.RepositoriesTags) {

    }
}
