/*
 * Plain holder defaulting to a zero id, empty createdAt and an empty messages list.
 */
package com.ralsanex.pvf.Models

class ChatBuilder : BaseModel(){

    var builder_iduser : Int = 0

    var createdAt : String = ""

    var messages: ArrayList<Messages> = ArrayList()
}
