/*
 * Mutable BaseModel for one project kind, carrying its own fields plus lists of Floor and Photo
 * objects.
 */
package com.ralsanex.pvf.Models

class KindProject : BaseModel() {

    var isSelected : Boolean = false

    var position : Int? = null

    /**
     * nameModel, id_model and piso are lateinit, so reading any of them before assignment throws
     * UninitializedPropertyAccessException.
     */
    lateinit var nameModel: String
    var price_hou: Int = 0
    var hab: String = ""
    var banhos: String = ""
    var desc: String = ""
    var area: String = ""
    var tyep_pro: String = ""
    var type_inmu: String = ""
    lateinit var id_model: String
    lateinit var piso: ArrayList<Floor>
    var photo: ArrayList<Photo> = arrayListOf()
}
