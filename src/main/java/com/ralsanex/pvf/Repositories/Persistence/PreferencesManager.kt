/*
 * Stores app data as JSON strings in one private SharedPreferences file, using Gson to turn model
 * lists into text and back. Each setter opens an editor, then writes or removes one key and calls
 * apply. Each getter reads that key with a fallback string, supplied by the caller or taken from
 * Constants, and returns null when the fallback comes back. Every set replaces the whole list
 * under its key. The class keeps no state of its own and opens the file from the given Context on
 * each call.
 */
package com.ralsanex.pvf.Repositories.Persistence

import android.content.Context
import android.content.SharedPreferences

import com.ralsanex.pvf.Models.BanksList
import com.ralsanex.pvf.Models.City
import com.ralsanex.pvf.Models.FinancingType
import com.ralsanex.pvf.Models.Get
import com.ralsanex.pvf.Models.Project
import com.ralsanex.pvf.Models.PushNotification
import com.ralsanex.pvf.Utils.Constants
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class PreferencesManager {
    //---------------- Get To Preferences ----------------//
    private fun getSharedPreferences(context: Context): SharedPreferences {
        // Private mode: only this app can read the file.
        return context.getSharedPreferences(
                Constants.Persistence.USER_PREFERENCES,
                Context.MODE_PRIVATE
        )
    }


    //---------------- Complete information ----------------//
    fun setCompleteProfile(get: ArrayList<Get>?, context: Context, key: String) {
        val editor = getSharedPreferences(context).edit()
        // A null list removes the key rather than storing text. A later getCompleteProfile with
        // the same key then gets back its persistence value and returns null.
        if (get == null) {
            editor.remove(key)
        } else {
            val gson = Gson()
            val json = gson.toJson(get)
            editor.putString(key, json)
        }
        // apply updates the in-memory copy at once and writes to disk in the background, so a read
        // straight after this call already sees the new value.
        editor.apply()
    }

    fun getCompleteProfile(context: Context, key: String, persistence: String): ArrayList<Get>? {
        val gson = Gson()
        val sharedPreferences = getSharedPreferences(context)
        // persistence marks a missing key: getString hands it back when the key is absent, and the
        // comparison below turns that into null. A stored string equal to the marker is also read
        // as null.
        val json = sharedPreferences.getString(key, persistence)
        return if (json == persistence) {
            null
        } else {
            // The anonymous TypeToken subclass keeps the full generic type ArrayList<Get>. Without
            // it Gson would not know the element class and would not build Get objects.
            val type = object : TypeToken<ArrayList<Get>>() {}.type
            gson.fromJson(json, type)
        }
    }


    //---------------- City ----------------//
    fun setCity(city: ArrayList<City>, context: Context) {
        val editor = getSharedPreferences(context).edit()
        val gson = Gson()
        val json = gson.toJson(city)
        editor.putString(Constants.Keys.CITY, json)
        editor.apply()
    }

    fun getCity(context: Context): ArrayList<City>? {
        val gson = Gson()
        val sharedPreferences = getSharedPreferences(context)
        // CITY_NOT_FOUND plays the same missing-key role, so getCity returns null until setCity
        // has stored a list.
        val json = sharedPreferences.getString(Constants.Keys.CITY, Constants.Persistence.CITY_NOT_FOUND)
        return if (json == Constants.Persistence.CITY_NOT_FOUND) {
            null
        } else {
            val type = object : TypeToken<ArrayList<City>>() {}.type
            gson.fromJson(json, type)
        }
    }

    //---------------- News ----------------//
    fun setNews(news: ArrayList<PushNotification>, context: Context, tag: String) {
        val editor = getSharedPreferences(context).edit()
        val gson = Gson()
        val json = gson.toJson(news)
        editor.putString(tag, json)
        editor.apply()
    }

    /**
     * tag picks the key that setNews wrote, so different tags keep separate news lists.
     * tagNotFound comes back as null when nothing was stored under that tag.
     */
    fun getNews(context: Context, tag: String, tagNotFound: String): ArrayList<PushNotification>? {
        val gson = Gson()
        val sharedPreferences = getSharedPreferences(context)
        val json = sharedPreferences.getString(tag, tagNotFound)
        return if (json == tagNotFound) {
            null
        } else {
            val type = object : TypeToken<ArrayList<PushNotification>>() {}.type
            gson.fromJson(json, type)
        }
    }

    //---------------- Financing Type ----------------//

    fun setFinancingType(financingTypes: ArrayList<FinancingType>, context: Context) {
        val editor = getSharedPreferences(context).edit()
        val gson = Gson()
        val json = gson.toJson(financingTypes)
        editor.putString(Constants.Keys.FINANCING_TYPE, json)
        editor.apply()
    }

    fun getFinancingType(context: Context): ArrayList<FinancingType>? {
        val gson = Gson()
        val sharedPreferences = getSharedPreferences(context)
        val json = sharedPreferences.getString(Constants.Keys.FINANCING_TYPE, Constants.Persistence.FINANCING_TYPE_NOT_FOUND)
        return if (json == Constants.Persistence.FINANCING_TYPE_NOT_FOUND) {
            null
        } else {
            val type = object : TypeToken<ArrayList<FinancingType>>() {}.type
            gson.fromJson(json, type)
        }
    }

    //---------------- Banks List ----------------//

    fun setBanksList(banks: ArrayList<BanksList>, context: Context) {
        val editor = getSharedPreferences(context).edit()
        val gson = Gson()
        val json = gson.toJson(banks)
        editor.putString(Constants.Keys.BANKS_LIST, json)
        editor.apply()
    }

    fun getBanksList(context: Context): ArrayList<BanksList>? {
        val gson = Gson()
        val sharedPreferences = getSharedPreferences(context)
        val json = sharedPreferences.getString(Constants.Keys.BANKS_LIST, Constants.Persistence.BANKS_LIST_NOT_FOUND)
        return if (json == Constants.Persistence.BANKS_LIST_NOT_FOUND) {
            null
        } else {
            val type = object : TypeToken<ArrayList<BanksList>>() {}.type
            gson.fromJson(json, type)
        }
    }

    //---------------- Begin For Favorites ----------------//

    fun setListFavorites(listProjects: ArrayList<Project>, context: Context) {
        val editor = getSharedPreferences(context).edit()
        val gson = Gson()
        val json = gson.toJson(listProjects)
        // Overwrites the whole favorites list, so adding or removing one project means passing the
        // full updated list.
        editor.putString(Constants.Keys.LIST_FAVORITES, json)
        editor.apply()
    }

    fun deletePreference(tag: String, context: Context){
        // This opens the preferences file named by tag, not the file from getSharedPreferences,
        // and clear empties every key in it. Here tag is a file name, not a key.
        val settings = context.getSharedPreferences(tag, Context.MODE_PRIVATE)
        settings.edit().clear().apply()
    }
}
