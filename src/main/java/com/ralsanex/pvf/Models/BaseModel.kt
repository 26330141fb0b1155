package com.ralsanex.pvf.Models

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import org.json.JSONException
import java.io.Serializable

/**
 * Base of every model: JSON in and out with Gson. It holds no fields, so nothing of its own goes
 * into a body or a stored preference.
 */
open class BaseModel : Serializable {

    fun toJsonString(): String = Gson().toJson(this)

    fun objectFromJson(json: String, type: Class<*>): Any? = Gson().fromJson(json, type)

    /**
     * Text that is no JSON array (such as the "null" a cleared list is stored as) throws
     * JSONException.
     */
    fun arrayFromJson(json: String, type: Class<*>): Any {
        return Gson().fromJson<ArrayList<Any>>(json, TypeToken.getParameterized(ArrayList::class.java, type).type)
            ?: throw JSONException("Not a JSON array")
    }
}
