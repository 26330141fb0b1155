@file:JvmName("ExtensionCalls")
@file:Suppress("UNCHECKED_CAST")

package com.ralsanex.pvf.Utils

import android.content.Context
import android.content.ContextWrapper
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import com.ralsanex.pvf.Models.BaseModel
import com.ralsanex.pvf.Models.Channel
import com.ralsanex.pvf.Models.ChatBuilder
import com.ralsanex.pvf.Models.Messages
import com.ralsanex.pvf.Models.News
import com.ralsanex.pvf.Models.Project
import com.ralsanex.pvf.Models.Settings
import com.ralsanex.pvf.Models.User
import java.util.Date

/*
 * The extensions of Extensions.kt in the plain-function form the screens call them in, with the
 * receiver as first argument. Each hands on to the one extension that does the work.
 */

fun getUserSystem(context: Context?) = context!!.userSystem
fun setUserSystem(context: Context?, user: User?) { context!!.userSystem = user }
fun getSettings(context: Context?) = context!!.settings
fun setSettings(context: Context?, settings: Settings?) { context!!.settings = settings }
fun getChannels(context: Context?) = context!!.channels
fun setChannels(context: Context?, list: ArrayList<Channel>?) { context!!.channels = list }
fun getChannelsClose(context: Context?) = context!!.channelsClose
fun setChannelsClose(context: Context?, list: ArrayList<Channel>?) { context!!.channelsClose = list }
fun getNews(context: Context?) = context!!.news
fun setNews(context: Context?, list: ArrayList<News>?) { context!!.news = list }
fun getDocumentsType(context: Context?) = context!!.documentsType
fun setDocumentsType(context: Context?, list: ArrayList<out BaseModel>?) { context!!.documentsType = list as ArrayList<com.ralsanex.pvf.Models.KindDocument>? }
fun getCountries(context: Context?) = context!!.countries
fun setCountries(context: Context?, list: ArrayList<out BaseModel>?) { context!!.countries = list as ArrayList<com.ralsanex.pvf.Models.Country>? }
fun getListEducationalLevel(context: Context?) = context!!.listEducationalLevel
fun setListEducationalLevel(context: Context?, list: ArrayList<out BaseModel>?) { context!!.listEducationalLevel = list as ArrayList<com.ralsanex.pvf.Models.Get>? }
fun getListTypeContract(context: Context?) = context!!.listTypeContract
fun setListTypeContract(context: Context?, list: ArrayList<out BaseModel>?) { context!!.listTypeContract = list as ArrayList<com.ralsanex.pvf.Models.Get>? }
fun getListTypeClient(context: Context?) = context!!.listTypeClient
fun setListTypeClient(context: Context?, list: ArrayList<out BaseModel>?) { context!!.listTypeClient = list as ArrayList<com.ralsanex.pvf.Models.Get>? }
fun setListBanks(context: Context?, list: ArrayList<out BaseModel>?) { context!!.listBanks = list as ArrayList<com.ralsanex.pvf.Models.BanksList>? }
fun getListFavorites(context: Context?) = context!!.listFavorites
fun setListFavorites(context: Context?, list: ArrayList<Project>?) { context!!.listFavorites = list }
fun getDrafts(context: Context?) = context!!.drafts
fun getChatsBuilder(context: Context?) = context!!.chatsBuilder
fun setChatsBuilder(context: Context?, list: ArrayList<ChatBuilder>?) { context!!.chatsBuilder = list }
fun getChatsAdmin(context: Context?) = context!!.chatsAdmin
fun setChatsAdmin(context: Context?, list: ArrayList<Messages>?) { context!!.chatsAdmin = list }

fun isNetworkAvailable(context: Context?) = context!!.isNetworkAvailable()
fun clearPreferencesUser(context: Context?) = context!!.clearPreferencesUser()
fun refreshData(context: ContextWrapper) = context.refreshData()
fun setCallBack(context: Context?, imageView: ImageView) = context!!.setCallBack(imageView)
fun getDrawableCompat(context: Context?, resourceId: Int) = context!!.getDrawableCompat(resourceId)
fun getUrl(path: String) = path.getUrl()
fun getCoinValue(value: Int) = value.getCoinValue()
fun getCoinValue(value: Long) = value.getCoinValue()
fun getFormat() = format
fun toString(date: Date, format: String) = date.toString(format)
fun toDate(text: String, format: String) = text.toDate(format)
fun getDiferenceNormal(date: Date, context: Context) = date.getDiferenceNormal(context)
fun getDiferenceServer(date: Date, context: Context) = date.getDiferenceServer(context)
fun dateSetYear(date: Date, value: Int) = date.dateSetYear(value)
fun decodeSampledBitmapFromFile(path: String, reqWidth: Int, reqHeight: Int) = path.decodeSampledBitmapFromFile(reqWidth, reqHeight)
fun setWarning(editText: EditText, message: String, context: Context) = editText.setWarning(message, context)
fun setRequestWarning(editText: EditText, context: Context) = editText.setRequestWarning(context)
fun setWarningsRequest(view: View) = view.setWarningsRequest()
fun <T : BaseModel> getArrayList(bundle: Bundle, key: String, type: Class<T>) = bundle.getArrayList(key, type)
