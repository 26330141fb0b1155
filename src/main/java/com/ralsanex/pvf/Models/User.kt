/*
 * Holds a user's credentials, names, token, ids and other profile fields, mostly defaulting to
 * empty strings or zero; income alone is routed through the embedded other_information object.
 */
package com.ralsanex.pvf.Models

class User: BaseModel()  {
    var email: String = ""
    var password: String = ""
    var image: String = ""
    var firstName: String = ""
    var lastName: String = ""
    var phoneper: String = ""
    var token: String = ""
    var status: Int? = 0
    /**
     * Each User gets its own OtherInformation, so the income getter has an object to read even if
     * this is never assigned.
     */
    var other_information: OtherInformation = OtherInformation()
    var borndate: String = ""
    var iddoctype:Int? = 0
    var idrol: Int? = 0
    var provider_id: String? = null
    /**
     * Unlike the other strings here, code has no default and throws if read before it is set.
     */
    lateinit var code: String
    var partner_code: String? = null
    var numberidenf: Int?=0
    var dateexped: String = ""
    var leveleducation:Int? = 0
    var civilstatus:String = ""
    var id_country:Int = 0
    var idcountry:Int = 0

    // Reads come from other_information, which an assignment updates too
    var income: Int = 0
        get() = other_information.income
        set(value) {
            // The getter never reads this backing field, so replacing other_information changes
            // what income returns.
            field = value
            other_information.income = value
        }
    var act_lab: String = ""
    var old_lab: String = ""
    var act_inde: String = ""
    var id:Int? = 0
    var iduser:Int? = 0
    var idcity:Int? = 0
    var type_cont: Int? = 0
    var id_clients: Int? = 0
    var token_firebase:String? = null
    var rol:Int? = 0
}
