/*
 * Holds a push notification's title, text, body, date and image, plus several nullable integer
 * ids.
 */
package com.ralsanex.pvf.Models

class PushNotification:BaseModel() {

    /**
     * Reading any of these lateinit strings before assignment throws.
     */
    lateinit var title : String
    lateinit var text : String
    lateinit var body : String
    lateinit var date : String
    lateinit var image : String
    var messageId : Int = 0

    var id_user_main: Int? = 0
    var rol_main: Int? = null
    var id_user_sec: Int? = 0
    var rol: Int? = 0
    var send_id: Int? = 0

}
