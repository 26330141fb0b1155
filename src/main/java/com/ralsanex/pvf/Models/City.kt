/*
 * Holds city fields; namecity must be assigned before it is read.
 */
package com.ralsanex.pvf.Models

class City : BaseModel(){
    var idcity : Int? = 0
    lateinit var namecity : String
    var id_country : Int? = 0
}
