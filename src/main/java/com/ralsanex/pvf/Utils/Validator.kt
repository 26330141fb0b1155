/*
 * Stateless checks that return true only when input passes: exact type match, a regex from
 * Constants.RegExps, every semicolon-separated email, or parsing as a JSON object or array.
 * Nullable-string checks return false for null rather than throwing, and each call compiles its
 * pattern afresh.
 */
package com.ralsanex.pvf.Utils

import java.util.regex.Pattern

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

object Validator {

    fun isValidDataType(obj: Any?, type: Class<*>?): Boolean {
        // Class equality is exact, so subclasses fail; for a non-empty ArrayList only element zero
        // is inspected.
        return obj != null && type != null && (obj.javaClass == type || obj is java.util.ArrayList<*> && obj.isNotEmpty() && obj[0]!!.javaClass == type)
    }

    fun isValidField(field: String?): Boolean {
        return field != null && Pattern.compile(Constants.RegExps.LENGHT_3_OR_MORE).matcher(field).matches()
    }

    fun isValidDocument(field: String?): Boolean {
        return field != null && Pattern.compile(Constants.RegExps.LENGHT_5_OR_MORE).matcher(field).matches()
    }

    fun isValidPhone(field: String?): Boolean {
        return field != null && Pattern.compile(Constants.RegExps.LENGHT_7_OR_MORE).matcher(field).matches()
    }

    fun isValidMobile(field: String?): Boolean {
        return field != null && Pattern.compile(Constants.RegExps.LENGHT_10_OR_MORE).matcher(field).matches()
    }

    fun isValidCharacter(field: String?): Boolean {
        return field != null && Pattern.compile(Constants.RegExps.WHITOUT_SPECIAL_CARACTERS).matcher(field).matches()
    }

    fun isValidNumber(field: String?): Boolean {
        return field != null && Pattern.compile(Constants.RegExps.NUMBER_WHITOUT_SPECIAL_CARACTERS).matcher(field)
            .matches()
    }

    fun isValidCode(field: String?): Boolean {
        return field != null && Pattern.compile(Constants.RegExps.PATTERN_VALIDATION_CODE).matcher(field).matches()
    }

    fun isValidEmail(email: String): Boolean {
        val arrayEmail = email.split(";".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        // Counting matches against the size means one bad address rejects the whole list.
        return arrayEmail.isNotEmpty() && arrayEmail.indices.count {
            Pattern.compile(Constants.RegExps.PATTERN_EMAIL).matcher(arrayEmail[it]).matches()
        } == arrayEmail.size
    }

    fun isValidPassword(password: String?): Boolean {
        return password != null && Pattern.compile(Constants.RegExps.PATTERN_PASSWORD).matcher(password).matches()
    }

    fun isJsonValid(test: String): Boolean {
        // Object parsing is tried first; "[1,2]" fails it, then passes as an array, returning
        // true.
        try {
            JSONObject(test)
        } catch (ex: JSONException) {
            // e.g. in case JSONArray is valid as well...
            try {
                JSONArray(test)
            } catch (ex1: JSONException) {
                return false
            }

        }
        return true
    }
}
