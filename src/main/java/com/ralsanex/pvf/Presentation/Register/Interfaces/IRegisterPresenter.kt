/*
 * Contract for the register presenter: signUp receives the same six form values that
 * IRegisterBL.signUp takes.
 */
package com.ralsanex.pvf.Presentation.Register.Interfaces

import com.ralsanex.pvf.Presentation.Base.Interfaces.IBasePresenter

interface IRegisterPresenter:IBasePresenter {

    fun signUp(name:String,lastName:String,email:String,password:String,phone:String,partnerCode:String)
}
