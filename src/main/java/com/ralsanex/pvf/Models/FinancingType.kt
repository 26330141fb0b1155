/*
 * Numeric fields are nullable but start at zero; financing_name is lateinit.
 */
package com.ralsanex.pvf.Models

class FinancingType : BaseModel(){

    var id_financing: Int? = 0

    lateinit var financing_name : String

    var porcentage: Int? = 0

    var cuotas: Int? = 0
}
