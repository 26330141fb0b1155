/*
 * Pairs a non-null numeric id with a lateinit name_country.
 */
package com.ralsanex.pvf.Models

class Country : BaseModel(){
    var id_country : Int = 0
    lateinit var name_country : String
}
