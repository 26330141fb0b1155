/*
 * Callbacks for register logic: signUp finished successfully, or a field identified by an integer
 * id needs flagging.
 */
package com.ralsanex.pvf.Presentation.Register.Interfaces

import com.ralsanex.pvf.Presentation.Base.Interfaces.IBaseListener

interface IRegisterListener : IBaseListener {
    fun notifySignUp()
    fun onNotifyField(idField: Int)
}
