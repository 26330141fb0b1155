/*
 * Holds channel fields; messages starts as an empty list and isSee as false.
 */
package com.ralsanex.pvf.Models

class Channel : BaseModel(){

    var idchannel: Int? = null
    lateinit var namechannel : String
    var statuschannel : Int? = null
    var isSee: Boolean = false
    lateinit var createdAt : String
    var messages: ArrayList<Messages> = ArrayList()

}
