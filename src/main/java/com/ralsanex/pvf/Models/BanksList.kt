/*
 * Holds an id and a name; reading namefinancial before assignment throws.
 */
package com.ralsanex.pvf.Models

class BanksList : BaseModel(){

    var idfinancial:Int? = 0
    lateinit var namefinancial:String

}
