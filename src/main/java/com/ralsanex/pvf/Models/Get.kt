/*
 * Holds three nullable ids that default to zero and three lateinit strings.
 */
package com.ralsanex.pvf.Models

class Get : BaseModel(){
    var id_clients : Int? = 0
    lateinit var name_contract : String
    lateinit var name_client : String
    var id_type_cont : Int? = 0
    lateinit var name_level : String
    var id_level : Int? = 0
}
