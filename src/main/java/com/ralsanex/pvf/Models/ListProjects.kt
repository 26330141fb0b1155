/*
 * Mutable BaseModel whose numeric fields start null, while the two string lists start empty but
 * can still be set to null.
 */
package com.ralsanex.pvf.Models

class ListProjects : BaseModel() {
    var start: Int? = null
    var iduser: Int? = null
    var idcity: Int? = null
    var tyep_pro: ArrayList<String>? = arrayListOf()
    var type_inmu: ArrayList<String>? = arrayListOf()
    var hab: Int? = null
    var precioMe: Long? = null
    var precioMa: Long? = null
}
