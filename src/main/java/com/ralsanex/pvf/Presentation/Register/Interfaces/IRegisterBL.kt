/*
 * Contract for register logic: signUp takes the six form values for a new account, including a
 * partner code.
 */
package com.ralsanex.pvf.Presentation.Register.Interfaces

import com.ralsanex.pvf.Presentation.Base.Interfaces.IBaseBL

interface IRegisterBL:IBaseBL {
    fun signUp(name:String,lastName:String,email:String, password:String,phone:String,partnerCode:String)
}
