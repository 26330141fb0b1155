/*
 * Sits between a register view and a RegisterBL. Sign-up calls go down to the BL unchanged, and
 * the BL's callbacks, notifySignUp and onNotifyField, go back up to the view. Only the view
 * constructor wires this up: it stores the view and creates the BL with this presenter as its
 * listener and the view's context.
 */
package com.ralsanex.pvf.Presentation.Register.Implementations

import com.ralsanex.pvf.Presentation.Base.Implementations.BasePresenter
import com.ralsanex.pvf.Presentation.Register.Interfaces.IRegisterBL
import com.ralsanex.pvf.Presentation.Register.Interfaces.IRegisterListener
import com.ralsanex.pvf.Presentation.Register.Interfaces.IRegisterPresenter
import com.ralsanex.pvf.Presentation.Register.Interfaces.IRegisterView

/**
 * Presentador que controla la vista para registrarse en la aplicación.
 */

class RegisterPresenter : BasePresenter, IRegisterPresenter, IRegisterListener {

    //Vista.
    private val registerView: IRegisterView
        get() = view as IRegisterView

    //BL que contiene la lógica
    private val registerBL: IRegisterBL
        get() = bl as IRegisterBL

    constructor() {}

    /**
     * Reads view.getContext(), so for RegisterFragment this also runs the fragment's host check.
     */
    constructor(view: IRegisterView) : this() {
        this.view = view
        this.bl = RegisterBL(this, view.getContext())
    }

    //Enviamos la información al bl
    override fun signUp(name: String, lastName: String, email: String, password: String,phone: String, partnerCode:String) {
        // Passes the six values on unchanged, and partnerCode must be non-null here.
        registerBL.signUp(name, lastName, email, password, phone, partnerCode)
    }

    override fun notifySignUp() {
        registerView.successSignUp()
    }

    /**
     * Index codes pass through unchanged; for example, 5 reaches the fragment as the invalid-email
     * case.
     */
    override fun onNotifyField(i: Int) {
        registerView.onNotifyField(i)
    }

}
