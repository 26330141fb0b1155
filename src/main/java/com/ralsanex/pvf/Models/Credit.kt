/*
 * Flat credit record whose fields all default to zero or an empty string, so reading an unfilled
 * instance never throws.
 */
package com.ralsanex.pvf.Models

class Credit : BaseModel(){

    var iduser : Int = 0

    var type_proyect : String = ""

    var id_financing : Int = 0

    var type_hou : String = ""

    var idcity: Int = 0

    var porcen_credict : Int = 0

    var year_pay : Int = 0

    var price_hou : Int = 0

    var statuscredict_other : Int = 0

    var createdAt : String = ""

    var lastname: String = ""

    var image: String = ""

    var email: String = ""
}
