/*
 * Business logic for the combined login/register screen. It passes the listener to BaseBL, keeps
 * the context, and adds no operations of its own.
 */
package com.ralsanex.pvf.Presentation.LogInRegister.Implementations

import android.content.Context
import com.ralsanex.pvf.Presentation.Base.Implementations.BaseBL
import com.ralsanex.pvf.Presentation.LogInRegister.Interfaces.ILogInRegisterBL
import com.ralsanex.pvf.Presentation.LogInRegister.Interfaces.ILogInRegisterListener

class LogInRegisterBL(private val registerListener: ILogInRegisterListener, private val context: Context) : BaseBL(registerListener), ILogInRegisterBL {

    private val listener: ILogInRegisterListener
        get() = registerListener
}
