/*
 * Wraps the chat and ticket calls. Each method turns its model into JSON with toJsonString and
 * posts it through a new Proxy, naming the model class the response is parsed into. Nothing is
 * returned here, and the listener and tag are handed to Proxy along with the request.
 */
package com.ralsanex.pvf.Repositories.Production

import android.content.Context

import com.ralsanex.pvf.Models.Channel
import com.ralsanex.pvf.Models.Messages
import com.ralsanex.pvf.Models.PushNotification
import com.ralsanex.pvf.Models.Response
import com.ralsanex.pvf.Models.User
import com.ralsanex.pvf.Repositories.Connection.IProxyListener
import com.ralsanex.pvf.Repositories.Connection.Proxy
import com.ralsanex.pvf.Utils.Constants

class RestChat {
    fun sendMessage(context: Context, listener: IProxyListener, chat: PushNotification, tag: Constants.RepositoriesTags) {
        Proxy(context, listener, Response::class.java, tag).execute(Constants.Connection.CHAT_CONSTRUCTION, Constants.HttpMethodsType.POST, chat.toJsonString())
    }

    fun createTicket(context: Context, listener: IProxyListener, messages: Messages, tag: Constants.RepositoriesTags) {
        // Sends a Messages body but names Channel as the response class, the same class
        // listTickets uses.
        Proxy(context, listener, Channel::class.java, tag).execute(Constants.Connection.CREATE_TICKET, Constants.HttpMethodsType.POST, messages.toJsonString())
    }

    fun listTickets(context: Context, listener: IProxyListener, user: User, tag: Constants.RepositoriesTags) {
        Proxy(context, listener, Channel::class.java, tag).execute(Constants.Connection.LIST_TICKETS, Constants.HttpMethodsType.POST, user.toJsonString())
    }

    fun sendMessageTicket(context: Context, listener: IProxyListener, messages: Messages, tag: Constants.RepositoriesTags) {
        Proxy(context, listener, Messages::class.java, tag).execute(Constants.Connection.SEND_MESSAGE_TICKET, Constants.HttpMethodsType.POST, messages.toJsonString())
    }

}
