/*
 * Plain data holder for one financing entry's id, name and numeric fields.
 */
package com.ralsanex.pvf.Models

class PropertyType() : BaseModel() {

    var id_financing: Int? = 0
    lateinit var financing_name: String
    var porcentage: Int? = 0
    var cuotas: Int? = 0

}
