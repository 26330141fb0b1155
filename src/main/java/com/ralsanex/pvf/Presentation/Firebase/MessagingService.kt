/*
 * Turns incoming push messages into stored chat, news and support data and into system
 * notifications. onMessageReceived reads the chat, news and support entries of the payload, each a
 * JSON string. For each entry present, it first updates the stored lists, through saveInfoChat,
 * the news reordering or saveInfoSupport, and those updates end with refreshData. Then it posts a
 * notification through createNotification or createNotificationWithData. Each notification opens
 * DrawerMenu with the intent action set to a path constant, and that path also tags the
 * notification, so a new notification of one kind replaces the previous one of that kind.
 */
package com.ralsanex.pvf.Presentation.Firebase

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.media.RingtoneManager
import android.os.Build
import android.support.v4.app.NotificationCompat
import com.ralsanex.evapartner.Presentation.Drawer.DrawerMenu
import com.ralsanex.pvf.Models.ChatBuilder
import com.ralsanex.pvf.Models.Messages
import com.ralsanex.pvf.R
import com.ralsanex.pvf.Utils.Constants
import com.ralsanex.pvf.Utils.channels
import com.ralsanex.pvf.Utils.channelsClose
import com.ralsanex.pvf.Utils.chatsAdmin
import com.ralsanex.pvf.Utils.chatsBuilder
import com.ralsanex.pvf.Utils.news
import com.ralsanex.pvf.Utils.settings
import com.ralsanex.pvf.Utils.refreshData
import com.ralsanex.pvf.Utils.toString
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import org.json.JSONObject
import java.util.Date

class MessagingService : FirebaseMessagingService() {

    /**
     * Recibe las notificaciones desde el servidor, dependiendo del key en el Objeto se define que tipo de notificacion se muestra al usuario,
     * si es de chat se crea la notificacion y se lanza, asi mismo en noticias y solicitudes de soporte.
     * */
    override fun onMessageReceived(remoteMessage: RemoteMessage?) {
        super.onMessageReceived(remoteMessage)

        // A null message ends the callback with a NullPointerException before any part of the
        // payload is read.
        val data = remoteMessage ?: throw NullPointerException()

        // The three keys are checked independently, so a message carrying chat, news and support
        // runs all three branches in that order. Each value must be a JSON string with title and
        // body, because JSONObject.get throws when either is missing.
        if ( data.data.get("chat") != null ) {
            val object_chat = JSONObject(data.data.get("chat") as String)
            val title_chat  = object_chat.get("title") as String
            val body_chat   = object_chat.get("body") as String

            // For a JSON number, get returns an Integer, so only a numeric 1 selects the admin
            // path. A string "1" or any other value goes to the builder path.
            if ( object_chat.get("idrol") == 1 ) { // chat para el administrador
                saveInfoChat(Constants.Keys.CHAT_ADMIN,object_chat)
                createNotification(title_chat,body_chat, Constants.Actions.SHOW_CHAT)
            } else {
                saveInfoChat(Constants.Keys.CHAT_CONSTRUCTION,object_chat)
                // The builder id is read through toString, so a JSON number and a numeric string
                // both parse. The id travels to the intent as the BUILD_ID extra.
                createNotificationWithData(title_chat,body_chat, Constants.Actions.SHOW_CHAT_BUILDER,object_chat.get("builder_iduser").toString().toInt())

            }
        }

        if ( data.data.get("news") != null ) {
            val object_news = JSONObject(data.data.get("news") as String)
            val title_news  = object_news.get("title") as String
            val body_news   = object_news.get("body") as String
            // Removes every occurrence of API_BASE_URL, so "<base>img/a.png" is stored as
            // "img/a.png".
            val image_news  = object_news.get("image").toString().replace(Constants.Connection.API_BASE_URL,"")
            val idnews      = object_news.get("idnews").toString().toInt()

            val listNews    = news
            // A null or empty news list is left untouched and the item is not inserted, yet
            // refreshData and the notification below still run.
            if ( listNews == null ) {
            } else if ( listNews.isEmpty() ) {
            } else {
                // filter builds a separate list first, so removing from listNews inside forEach
                // does not disturb the iteration. Each match is updated, marked unseen and moved
                // to the front: for ids [3, 7, 9] and idnews 7, the list becomes [7, 3, 9].
                listNews.filter { it.idnews == idnews }.forEach {
                    it.title    = title_news
                    it.contenido= body_news
                    it.isSee = false
                    it.image    = image_news
                    listNews.remove(it)
                    listNews.add(0,it)
                }
                news = listNews
            }

            refreshData()
            createNotification(title_news,body_news, Constants.Actions.SHOW_NEWS)
        }

        if ( data.data.get("support") != null ) {
            val object_support = JSONObject(data.data.get("support") as String)
            val title_support  = object_support.get("title") as String
            val body_support   = object_support.get("body") as String

            saveInfoSupport(object_support)

            createNotification(title_support,body_support, Constants.Actions.SHOW_FRAGMENT)
        }

    }

    //MARK: Metodos
    private fun saveInfoSupport(object_support: JSONObject) {
      // Builds the support message as a non-user message stamped with the current time in server
      // format, then either closes its channel or appends the message to it.
      val message = Messages()
        message.title = object_support.get("title").toString()
        message.message = object_support.get("body").toString()
        message.idchannel = object_support.get("idchannel").toString().toInt()
        message.createdAt = Date().toString(Constants.Formats.FORMAT_SERVER)
        message.isUser = false

        val listChannel = applicationContext.channels

        try {
            // get throws JSONException when close is absent, so the mere presence of the key,
            // whatever its value, selects the close path, and its absence falls to the catch.
            object_support.get("close") // si llega esta propieda se procede a cerrar
            var list_close = applicationContext.channelsClose
            if (list_close == null) {
                list_close = arrayListOf()
            }

            // Matching channels are marked seen and moved from the open list to the closed list.
            // channelsClose is written only when at least one channel matches. The catch takes any
            // exception from this block, so a null channels list also ends up there, where the ?.
            // calls do nothing.
            listChannel!!.filter { it.idchannel == message.idchannel }.forEach { chanel ->
                chanel.isSee = true
                list_close.add(chanel)
                listChannel.remove(chanel)
                applicationContext.channelsClose = list_close
            }


        } catch ( _: Exception ) {
            // guardar en el mensaje normal

            listChannel?.filter { message.idchannel == it.idchannel }?.forEach { chanel ->
                chanel.messages.add(message)
                // Appending marks the channel unseen. A message whose idchannel matches no channel
                // is dropped.
                chanel.isSee = false
            }
        }

        // The open list is written back in both paths, even when it was read as null.
        applicationContext.channels = listChannel
        refreshData()
    }

    private fun createNotification( title: String, body: String, path: String ) {

        try {
            // Only an explicit false suppresses the notification. A null settings or isLogin
            // throws, the exception is caught, and the notification is still shown.
            val login = settings?.isLogin?:throw NullPointerException()
            if (!login) { return }
        } catch (_:Exception) { }

        val intent = Intent(this, DrawerMenu::class.java)
        intent.action = path
        var resultPendingIntent: PendingIntent
        // The request code is 0 and FLAG_UPDATE_CURRENT is set, so intents that differ only in
        // extras share one PendingIntent, while the action keeps each path separate.
        resultPendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT)


        val sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)

        // From Android O a notification must name a channel, so the channel constant is passed
        // there. Older versions use the builder without one.
        val notBuilder =
            if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ) {
                NotificationCompat.Builder(this, Constants.CHANEL.NOTIFICACION_SERVICE)
                    .setLargeIcon(BitmapFactory.decodeResource(this.resources,R.mipmap.ic_launcher_round))
                    .setSmallIcon(R.mipmap.ic_launcher_round)
                    .setContentTitle(title)
                    .setContentText(body)
                    .setAutoCancel(true)
                    .setSound(sound)
                    .setContentIntent(resultPendingIntent) }
            else
                NotificationCompat.Builder(this)
                    .setLargeIcon(BitmapFactory.decodeResource(this.resources,R.mipmap.ic_launcher_round))
                    .setSmallIcon(R.mipmap.ic_launcher_round)
                    .setContentTitle(title)
                    .setContentText(body)
                    .setAutoCancel(true)
                    .setSound(sound)
                    .setContentIntent(resultPendingIntent)

        val notManager: NotificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        // The tag is the path and the id is 0, so a new notification of the same kind replaces the
        // one already shown instead of stacking.
        notManager.notify(path, 0, notBuilder.build())
    }

    /**
     * Works like createNotification, and also puts the builder id on the intent as the BUILD_ID
     * extra.
     */
    private fun createNotificationWithData( title: String, body: String, path: String,id_build:Int ) {

        try {
            val login = settings?.isLogin?:throw NullPointerException()
            if (!login) { return }
        } catch (_:Exception) { }

        val intent = Intent(this, DrawerMenu::class.java)
        intent.action = path
        // Extras do not count when PendingIntents are matched, so FLAG_UPDATE_CURRENT overwrites
        // this id in the pending intent for the same action. Two builder messages therefore leave
        // one notification, which opens the latest builder.
        intent.putExtra(Constants.Keys.BUILD_ID,id_build)
        val resultPendingIntent: PendingIntent?
        resultPendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT)


        val sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)

        val notBuilder =
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    NotificationCompat.Builder(this, Constants.CHANEL.NOTIFICACION_SERVICE)
                            .setLargeIcon(BitmapFactory.decodeResource(this.resources,R.mipmap.ic_launcher_round))
                            .setSmallIcon(R.mipmap.ic_launcher_round)
                            .setContentTitle(title)
                            .setContentText(body)
                            .setAutoCancel(true)
                            .setSound(sound)
                            .setContentIntent(resultPendingIntent) }
                else
                    NotificationCompat.Builder(this)
                            .setLargeIcon(BitmapFactory.decodeResource(this.resources,R.mipmap.ic_launcher_round))
                            .setSmallIcon(R.mipmap.ic_launcher_round)
                            .setContentTitle(title)
                            .setContentText(body)
                            .setAutoCancel(true)
                            .setSound(sound)
                            .setContentIntent(resultPendingIntent)

        val notManager: NotificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        notManager.notify(path, 0, notBuilder.build())

    }

    /**
     * Stores the incoming chat message in the list named by key. Any other key stores nothing but
     * still triggers refreshData.
     */
    private fun saveInfoChat(key: String, object_chat: JSONObject) {

        val messages = Messages()
        messages.title = object_chat.get("title").toString()
        messages.message= object_chat.get("body").toString()
        messages.createdAt      = Date().toString(Constants.Formats.FORMAT_SERVER)
        messages.isUser         = false
        messages.status         = Constants.Status.SEND
        // Keeps only the low 32 bits of the epoch milliseconds, so this id may be negative.
        messages.messageId      = (Date()).time.toInt()

        if(key == Constants.Keys.CHAT_ADMIN) {

           // A missing admin list starts empty, and the message is appended and written back.
           val listchatmessages    = chatsAdmin ?: arrayListOf()
                listchatmessages.add(messages)
           chatsAdmin = listchatmessages

       } else if ( key == Constants.Keys.CHAT_CONSTRUCTION ) {

            val listConstBuilder    = chatsBuilder
            // The first builder message creates a one-entry list holding a new ChatBuilder for
            // that builder id.
            if ( listConstBuilder == null ) {
                val listConstBuilderN   = arrayListOf<ChatBuilder>()
                val model               = ChatBuilder()
                    model.builder_iduser    = object_chat.get("builder_iduser").toString().toInt()
                    model.createdAt         = Date().toString(Constants.Formats.FORMAT_SERVER)
                    model.messages.add(messages)
                        listConstBuilderN.add(model)
                chatsBuilder = listConstBuilderN
            } else {
                val id_builder      = object_chat.get("builder_iduser").toString().toInt()
                // If one or more chats match the id, each of them gets the message. Otherwise a
                // new ChatBuilder is appended, so builders appear in order of their first message.
                val resutl          = listConstBuilder.any { it.builder_iduser == id_builder }

                if (resutl) {
                    listConstBuilder.filter { it.builder_iduser == id_builder}.forEach {
                            it.messages.add(messages)
                        }
                } else {
                    val model               = ChatBuilder()
                        model.builder_iduser    = object_chat.get("builder_iduser").toString().toInt()
                        model.createdAt         = Date().toString(Constants.Formats.FORMAT_SERVER)
                        model.messages.add(messages)
                            listConstBuilder.add(model)
                }

                chatsBuilder = listConstBuilder
            }

        }

       // refreshData runs for every key, after the store is updated.
       refreshData()
    }

}
