/*
 * Register screen's view contract: report a successful sign-up, or flag a field by integer id.
 */
package com.ralsanex.pvf.Presentation.Register.Interfaces

import com.ralsanex.pvf.Presentation.Base.Interfaces.IBaseView

interface IRegisterView:IBaseView {
    fun successSignUp()
    fun onNotifyField(idField: Int)
}
