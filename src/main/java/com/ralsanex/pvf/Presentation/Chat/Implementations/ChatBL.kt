/*
 * Business-logic object for the chat screen, built with its listener and a context, with the
 * listener also handed to BaseBL. Repository results arrive through onProxyResponse for a single
 * model and through onProxyArray for a list, each tagged with a RepositoriesTags value.
 */
package com.ralsanex.pvf.Presentation.Chat.Implementations

import android.content.Context

import com.ralsanex.pvf.Models.BaseModel
import com.ralsanex.pvf.Models.PushNotification
import com.ralsanex.pvf.Presentation.Base.Implementations.BaseBL
import com.ralsanex.pvf.Presentation.Chat.Interfaces.IChatBL
import com.ralsanex.pvf.Presentation.Chat.Interfaces.IChatListener
import com.ralsanex.pvf.Utils.Constants

class ChatBL(private val listener: IChatListener, private val context: Context) : BaseBL(listener),IChatBL {
    override fun sendMessage(chat: PushNotification) {
    }

    override fun onProxyResponse(objectResponse: BaseModel, tag: Constants.RepositoriesTags) {
        // The result is routed by tag, and any tag not listed falls through with no action.
        when(tag){
            Constants.RepositoriesTags.CHAT_CONSTRUCTION -> {
            }
        }
    }

    override fun onProxyArray(objectResponse: ArrayList<BaseModel>, tag: Constants.RepositoriesTags) {

    }
}
