/*
 * Mutable model of two strings and two Ints, all starting empty or zero.
 */
package com.ralsanex.pvf.Models

class OtherInformation : BaseModel() {
    var old_lab: String = ""
    var act_lab: String = ""
    var income: Int = 0
    var type_cont: Int = 0
}
