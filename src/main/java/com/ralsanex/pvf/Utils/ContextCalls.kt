@file:JvmName("ContextCalls")

package com.ralsanex.pvf.Utils

import android.content.Context
import com.ralsanex.pvf.Models.Channel
import com.ralsanex.pvf.Models.Draft
import com.ralsanex.pvf.Models.News
import com.ralsanex.pvf.Models.Project
import com.ralsanex.pvf.Models.Settings
import com.ralsanex.pvf.Models.User

/*
 * The stored values of Extensions.kt in the accessor form some screens call them in
 * (context.getUserSystem()); each hands on to the one extension property.
 */

fun Context?.getUserSystem() = this!!.userSystem
fun Context?.setUserSystem(user: User?) { this!!.userSystem = user }
fun Context?.getSettings() = this!!.settings
fun Context?.setSettings(settings: Settings?) { this!!.settings = settings }
fun Context?.getChannels() = this!!.channels
fun Context?.setChannels(list: ArrayList<Channel>?) { this!!.channels = list }
fun Context?.getChannelsClose() = this!!.channelsClose
fun Context?.setChannelsClose(list: ArrayList<Channel>?) { this!!.channelsClose = list }
fun Context?.getNews() = this!!.news
fun Context?.setNews(list: ArrayList<News>?) { this!!.news = list }
fun Context?.getDocumentsType() = this!!.documentsType
fun Context?.getListEducationalLevel() = this!!.listEducationalLevel
fun Context?.getListTypeContract() = this!!.listTypeContract
fun Context?.getListBanks() = this!!.listBanks
fun Context?.getCountries() = this!!.countries
fun Context?.setListFavorites(list: ArrayList<Project>?) { this!!.listFavorites = list }
fun Context?.getDrafts() = this!!.drafts
fun Context?.setDrafts(list: ArrayList<Draft>?) { this!!.drafts = list }
