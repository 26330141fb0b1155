/*
 * Mutable news model where most fields are nullable but start non-null, and isSee starts false.
 */
package com.ralsanex.pvf.Models

class News : BaseModel() {
    var title: String? = ""
    var contenido: String? = ""
    var image: String? = ""
    var createdAt: String = ""
    var idnews: Int? = 0
    var isSee: Boolean = false
}
