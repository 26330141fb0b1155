/*
 * Carries a response code, a message and an optional data string; each constructor fills none, the
 * first two, or all three fields.
 */
package com.ralsanex.pvf.Models

class Response : BaseModel {

    var responseCode: Int = 0
    var responseMessage: String? = null
    var responseData: String?=null

    /**
     * Leaves the code at 0 and both strings null.
     */
    constructor()
    constructor(ResponseCode:Int, ResponseMessage: String)
    {
        this.responseCode = ResponseCode
        this.responseMessage = ResponseMessage

    }
    constructor(ResponseCode:Int, ResponseMessage: String, ResponseData: String)
    {
        this.responseCode = ResponseCode
        this.responseMessage = ResponseMessage
        this.responseData = ResponseData

    }
}
