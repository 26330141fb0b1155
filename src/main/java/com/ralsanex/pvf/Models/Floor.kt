/*
 * Standalone class that does not extend BaseModel; isSelected starts false and the strings are
 * lateinit.
 */
package com.ralsanex.pvf.Models

class Floor {

    var position: Int? = null

    lateinit var numero : String

    lateinit var lugar : String

    lateinit var precio : String

    var piso : Int? = null

    var isSelected: Boolean = false
}
