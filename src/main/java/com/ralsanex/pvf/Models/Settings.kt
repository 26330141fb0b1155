/*
 * Holds an email and nullable remember and login flags.
 */
package com.ralsanex.pvf.Models

class Settings : BaseModel() {
    lateinit var email:String
    var isRemember:Boolean? = null
    var isLogin:Boolean? = false
}
