/*
 * Presenter for the combined login/register screen. It connects the view to a LogInRegisterBL that
 * reports back to this presenter as its listener. The secondary constructor sets the base view and
 * bl fields, and the private accessors cast those fields to this screen's interfaces.
 */
package com.ralsanex.pvf.Presentation.LogInRegister.Implementations

import com.ralsanex.pvf.Presentation.Base.Implementations.BasePresenter
import com.ralsanex.pvf.Presentation.LogInRegister.Interfaces.ILogInRegisterBL
import com.ralsanex.pvf.Presentation.LogInRegister.Interfaces.ILogInRegisterListener
import com.ralsanex.pvf.Presentation.LogInRegister.Interfaces.ILogInRegisterPresenter
import com.ralsanex.pvf.Presentation.LogInRegister.Interfaces.ILogInRegisterView

class LogInRegisterPresenter() : BasePresenter(), ILogInRegisterPresenter,ILogInRegisterListener {

    constructor(registerView: ILogInRegisterView) : this() {
        this.view = registerView
        // Passing this as the listener routes the business logic's callbacks back to this
        // presenter.
        bl = LogInRegisterBL(this, registerView.getContext())
    }
    private fun logInRegisterView(): ILogInRegisterView {
        return view as ILogInRegisterView
    }

    private fun logInRegisterBL(): ILogInRegisterBL {
        return bl as ILogInRegisterBL
    }

}
