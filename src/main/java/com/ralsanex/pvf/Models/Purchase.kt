package com.ralsanex.pvf.Models

/**
 * Nullable numbers start at 0 (interest_rate at null) and strings at null, so a 0 can't be told
 * from an unset value.
 */
class Purchase() : BaseModel() {

    var idproj: Int? = 0

    var iduser: Int? = 0

    var id_model: String? = null

    /**
     * Unlike the other ids this is non-nullable and stays 0 until assigned.
     */
    var idPurchase : Int = 0
    // datos del credito
    var id_financing: Int? = 0


    var idfinancial: Int? = 0
    var porcen_credict: Int? = 0
    // The interest rate in percent picked when asking to reduce a debt (1.5 for "1.5 %"); it stays
    // null, and out of the body, for any other request.
    var interest_rate: Double? = null

    var year_pay:Int? = 0

    var balance_credict: Int? = 0

    var num_cuotas: Int? = 0

    var num_cuotas_rest: Int? = 0

    var num_creditc : String? = null

    // informacion personal
    var full_name_per_2: String? = null
    var numberidenf_per_2: String? = null
    var borndate_per_2: String? = null
    var dateexped_per_2: String? = null
    var civilstatus_per_2: String? = null
    var email_per_2: String? = null
    var phoneper_per_2: String? = null

    var segurity: Int? = 0
    var doctype_per_2: Int? = 0

    // informacion laboral
    var act_lab_per_2: String? = null
    var old_lab_per_2: String? = null
    var income_per_2: String? = null
    var act_inde_per_2: String? = null // actividad independiente

    var price_hou: Int? = 0
    var type_hou: String? = null

    var lugar: String? = null
    var numero: String? = null

    var floor_num: String? = null

    // informacion pago
    var pay_month: String? = null

    var leveleducation_per_2: Int? = 0
    var type_cont_per_2: Int? = 0

}
