/*
 * Shows one chat for the signed-in user: with the administrator when the intent's chat extra is 1,
 * or with the builder of the project picked from the intent's project list. The shown list in
 * messages is the same list kept in the stored chatsAdmin or in the matching chatsBuilder entry,
 * and each change is written back through those properties before the adapter is refreshed.
 * Sending adds a message marked in progress and posts it through RestChat. The proxy callbacks
 * later mark it sent, by the id read from the response, or failed, by temporalId. Failed messages
 * are resent on resume, and a receiver registered while the activity is in front calls refreshData
 * to reload the stored list.
 */
package com.ralsanex.pvf.Presentation.Chat.Implementations

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.app.NotificationManager
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.ralsanex.pvf.Models.BaseModel
import com.ralsanex.pvf.Models.ChatBuilder
import com.ralsanex.pvf.Models.Messages
import com.ralsanex.pvf.Models.Project
import com.ralsanex.pvf.Models.PushNotification
import com.ralsanex.pvf.Models.Response
import com.ralsanex.pvf.Presentation.Base.Implementations.BaseActivity
import com.ralsanex.pvf.Presentation.Chat.Interfaces.IChatPresenter
import com.ralsanex.pvf.Presentation.Chat.Interfaces.IChatView
import com.ralsanex.pvf.Presentation.Support.Implementations.DataUpdateReceiver
import com.ralsanex.pvf.Presentation.Support.Interfaces.ComunicationDelegate
import com.ralsanex.pvf.Presentation.Support.Interfaces.TicketDelegate
import com.ralsanex.pvf.R
import com.ralsanex.pvf.Repositories.Connection.IProxyListener
import com.ralsanex.pvf.Repositories.Production.RestChat
import com.ralsanex.pvf.Utils.Constants
import com.ralsanex.pvf.Utils.Constants.RepositoriesTags
import com.ralsanex.pvf.Utils.getArrayList
import com.ralsanex.pvf.Utils.chatsAdmin
import com.ralsanex.pvf.Utils.chatsBuilder
import com.ralsanex.pvf.Utils.userSystem
import com.ralsanex.pvf.Utils.toString
import com.squareup.picasso.Picasso

import java.util.Date

/**
 * Acts as its own view, as the proxy listener for RestChat results and as the delegate for the
 * DataUpdateReceiver it creates, so network and refresh callbacks all act on this activity's
 * shared state.
 */
class ChatActivity: BaseActivity(), IChatView, IProxyListener, ComunicationDelegate {

    /**
     * Request code passed to requestPermissions and matched again in onRequestPermissionsResult.
     */
    private var CALL: Int = 0
    /**
     * Index into listProjects for the selected project; the logo, name, phone and every builder
     * lookup come from this entry.
     */
    private var position: Int = 0
    private lateinit var adapter: ChatAdapter
    /**
     * The list the adapter renders. It is the same object stored in chatsAdmin or in the matching
     * ChatBuilder, and it must be non-null once setAdapter runs, since that dereferences it with
     * !!.
     */
    private var messages: ArrayList<Messages>? = null
    /**
     * 1 selects the administrator chat; any other value, including the default 0, selects the
     * builder chat.
     */
    private var chatId: Int = 0
    /**
     * Created on the first resume and reused for every later register and unregister pair.
     */
    private var dataUpdateReceiver: DataUpdateReceiver? = null
    private var temporalId: Int = 0
    private var listProjects: ArrayList<Project> = ArrayList()

    /**
     * Casts the presenter that onCreate assigns in the base class to this screen's presenter
     * interface.
     */
    private val chatPresenter: IChatPresenter
        get() = presenter as IChatPresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_chat_construction)
        presenter = ChatPresenter(this)

        // The extras must be read before the header is filled, since the logo and the name both
        // index listProjects by position.
        listProjects = intent.getArrayList(Constants.Keys.LIST_PROJECTS, Project::class.java)
        position = intent.getIntExtra("position", 0)
        chatId = intent.getIntExtra("chat", 0)

        // The project's logo path is appended to the API base URL, so it must be a path relative
        // to that base.
        val image = Constants.Connection.API_BASE_URL + listProjects[position].logo_builder
        Picasso.with(this).load(image).into(findViewById<ImageView>(R.id.ivLogoConstruction))
        findViewById<TextView>(R.id.tvNameConstruction).text =
                listProjects[position].namebuilder

        when (chatId) {
            1 -> {
                messages = chatsAdmin
                if (messages == null){
                    messages = ArrayList()
                }

                // The administrator chat has no phone or builder logo, so the call button and logo
                // are hidden and the header shows fixed strings instead of the builder's.
                findViewById<ImageView>(R.id.ivCall).visibility = View.GONE
                findViewById<ImageView>(R.id.ivLogoConstruction).visibility = View.GONE
                findViewById<TextView>(R.id.tvConstruction).text = getString(R.string.administrator)
                findViewById<TextView>(R.id.tvNameConstruction).text = getString(R.string.chat_pvf)

                setAdapter()
            }
            else -> {
                /* Obtiene la lista de todas las conversaciones existentes con las compañías */
                var chatsBuilder = this.chatsBuilder
                /* Verifica si existe una previa */
                if (chatsBuilder != null){
                    /* Se filtra solo las correspondientes al key seleccionado */
                    val filter = chatsBuilder.filter {
                        // Requires the selected project to have a builder_iduser, since !! throws
                        // otherwise.
                        it.builder_iduser == listProjects[position].builder_iduser!!
                    }

                    /* Chat encontrado */

                    if (filter.isNotEmpty()){
                        // If several stored chats share this builder id, the last one's list is
                        // kept, because each iteration overwrites messages.
                        filter.forEach {
                            messages = it.messages
                        }
                    }else{
                        /* Chat no encontrado con la builder seleccionada, entonces se crea una nueva */
                        val chatBuilder = ChatBuilder()
                        chatBuilder.builder_iduser = listProjects[position].builder_iduser!!
                        chatBuilder.createdAt = Date().toString(Constants.Formats.FORMAT_SERVER)
                        messages = chatBuilder.messages
                        // The new chat is appended and the whole list is written back through the
                        // chatsBuilder property, so the first send already finds an entry for this
                        // builder id.
                        chatsBuilder.add(chatBuilder)
                        this.chatsBuilder = chatsBuilder
                    }
                }else{
                    /* Chat no encontrado con las compañías, entonces crea una nueva lista */
                    chatsBuilder = ArrayList()
                    val chatBuilder = ChatBuilder()
                    chatBuilder.builder_iduser = listProjects[position].builder_iduser!!
                    chatBuilder.createdAt = Date().toString(Constants.Formats.FORMAT_SERVER)
                    chatsBuilder.add(chatBuilder)
                    messages = chatBuilder.messages
                    this.chatsBuilder = chatsBuilder
                }

                setAdapter()
            }
        }

        findViewById<ImageView>(R.id.btSendMessage).setOnClickListener {
            // Blank input, such as only spaces, is ignored; otherwise the text is sent and the
            // field cleared.
            if (!findViewById<EditText>(R.id.etMessage).text.isBlank()){
                sendMessage(findViewById<EditText>(R.id.etMessage).text.toString())
                findViewById<EditText>(R.id.etMessage).text.clear()
            }
        }

        findViewById<ImageView>(R.id.ivBack).setOnClickListener {
            onBackPressed()
        }
    }

    /**
     * Builds a fresh layout manager and adapter over messages on every call, which is how
     * refreshData and the proxy callbacks redraw the list after replacing or editing it.
     */
    fun setAdapter(){
        val linearLayout = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        linearLayout.stackFromEnd = true // Auto scroll
        findViewById<RecyclerView>(R.id.rvMessages).layoutManager = linearLayout
        // Tapping a row resends its text as a new message, then drops the tapped row. Because
        // sendMessage appends at the end, position still points at the tapped row: with 3
        // messages, tapping index 1 adds the copy at index 3, and removeAt(1) removes the
        // original.
        adapter =  ChatAdapter(messages!!, this, object: TicketDelegate{
            override fun clickItem(position: Int) {
                sendMessage(messages!![position].message)
                messages!!.removeAt(position)
            }
        })

        findViewById<RecyclerView>(R.id.rvMessages).adapter = adapter
        findViewById<RecyclerView>(R.id.rvMessages).scrollToPosition(
                messages!!.size - 1)
    }

    /* Envía el mensaje al servidor y lo agrega a un listado de mensajes para guardar en localstorage */
    fun sendMessage(string: String){
        val message = Messages()
        message.title = ""
        message.message = string

        message.createdAt = Date().toString(Constants.Formats.FORMAT_SERVER)
        message.isUser = true
        message.status = Constants.Status.IN_PROGRESS
        // The id is the current epoch milliseconds passed through toInt, which keeps only the low
        // 32 bits. The server response is matched back to this message by that id.
        message.messageId = Date().time.toInt()
        // The most recent send. Each request's own listener sets it again to its message's id
        // before a failure is handled, so the failure marks the message whose send failed.
        temporalId = message.messageId!!

        // The message is appended before the write-back, so the stored list already holds the
        // pending message if the screen is left before a response arrives.
        messages!!.add(message)

        when(chatId){
            1 -> {
                chatsAdmin = messages
            }
            else ->{
                val chatsBuilder = this.chatsBuilder
                val filter = chatsBuilder!!.filter {
                    it.builder_iduser == listProjects[position].builder_iduser!!
                }

                // Assigns the shown list to every stored chat for this builder, then writes the
                // changed list back through the property.
                filter.forEach {
                    it.messages = messages!!
                }
                this.chatsBuilder = chatsBuilder
            }
        }


        // notifyDataSetChanged relies on adapter, which setAdapter in onCreate has already set.
        adapter.notifyDataSetChanged()

        findViewById<RecyclerView>(R.id.rvMessages).scrollToPosition(
                messages!!.size - 1)
        val chat = PushNotification()
        chat.text = string
        chat.send_id = userSystem!!.iduser
        // The sender role is always the user's from this screen. The admin chat addresses rol_main 1
        // with no id_user_main, and builder chats address the builder's user id with no rol_main.
        chat.rol = Constants.Roles.USER
        chat.messageId = message.messageId!!

        chat.id_user_sec = userSystem!!.iduser
        /* id_user_sec - Id del cliente */
        /* id_user_main - Id del administrador o compañía, según seleccionado en el listado del chat */
        if (chatId == 1){
            chat.rol_main = 1
            chat.id_user_main = null
        }else{
            chat.rol_main = null
            chat.id_user_main = listProjects[position].builder_iduser
        }

        // The listener delegates every callback to this activity and overrides only
        // onFailedResponse, so it can set temporalId first; success responses go straight to
        // onProxyResponse.
        RestChat().sendMessage(this, object: IProxyListener by this {
            override fun onFailedResponse(response: Response, tag: RepositoriesTags) {
                temporalId = message.messageId!!
                this@ChatActivity.onFailedResponse(response, tag)
            }
        }, chat, RepositoriesTags.CHAT_CONSTRUCTION)
    }

    /**
     * Places the call at once if CALL_PHONE is granted. Otherwise it asks for the permission, and
     * onRequestPermissionsResult places the call once it is granted. The dialed URI is tel:
     * followed by the project's builder_phone.
     */
    fun call(view: View){
        val permissionCheck = ContextCompat.checkSelfPermission(this,
                Manifest.permission.CALL_PHONE)
        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    arrayOf(Manifest.permission.CALL_PHONE),
                    CALL)
        } else {
            val intent = Intent(Intent.ACTION_CALL)
            intent.data = Uri.parse("tel:${listProjects[position].builder_phone}")
            startActivity(intent)
        }
    }

    override fun onResume() {
        super.onResume()
        /* Escuchar haber recibido notificación */
        if (dataUpdateReceiver == null) dataUpdateReceiver = DataUpdateReceiver(this)
        // Registered here and unregistered in onPause, so refresh broadcasts reach refreshData
        // only while the activity is in front.
        registerReceiver(dataUpdateReceiver, IntentFilter(Constants.Actions.REFRESH_DATA_INTENT))
        if (messages != null){
            // Each message left in ERROR is resent as a new in-progress message, and the failed
            // one is removed. filter copies the matches into a new list first, so removing from
            // messages inside the loop does not disturb the iteration.
            val filteredMessage = messages!!.filter {
                it.status == Constants.Status.ERROR
            }
            filteredMessage.forEach { p ->
                sendMessage(p.message)
                messages!!.remove(p)
            }
        }
    }

    override fun onPause() {
        super.onPause()
        if (dataUpdateReceiver != null) unregisterReceiver(dataUpdateReceiver)
    }

    /**
     * Reloads the shown list from the stored chats, clears the matching notification and rebuilds
     * the adapter.
     */
    override fun refreshData() {
        val nMgr = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        when(chatId){
            1 -> {
                // Clears the notification MessagingService posted with this chat's action as tag
                // and id 0, then reloads the stored list (empty while none is stored) and rebuilds
                // the adapter.
                nMgr.cancel(Constants.Actions.SHOW_CHAT, 0)
                messages = chatsAdmin ?: ArrayList()
            }
            else ->{
                // Works like the admin branch, but uses the builder-chat notification tag and
                // takes the list from the stored ChatBuilder with this builder id; if none
                // matches, messages keeps its current list.
                nMgr.cancel(Constants.Actions.SHOW_CHAT_BUILDER, 0)
                val chatsBuilder = this.chatsBuilder
                val filter = chatsBuilder!!.filter {
                    it.builder_iduser == listProjects[position].builder_iduser!!
                }
                filter.forEach {
                    messages = it.messages
                }
            }
        }

        setAdapter()
        findViewById<RecyclerView>(R.id.rvMessages).scrollToPosition(
                messages!!.size - 1)
    }

    /**
     * Only CHAT_CONSTRUCTION responses are handled, and list and view changes are posted to the UI
     * thread.
     */
    override fun onProxyResponse(objectResponse: BaseModel, tag: RepositoriesTags) {
        when (tag) {
            RepositoriesTags.CHAT_CONSTRUCTION -> {
                runOnUiThread {
                    val response = objectResponse as Response

                    /* Encuentra el mensaje que se envíó y se le cambia el estatus a enviado satisfactoriamente */
                    val filteredMessage = messages!!.filter {
                        // responseMessage is parsed as the sent message's id; for example, a send
                        // with messageId 12345 is marked SEND when responseMessage is "12345". A
                        // null or non-numeric value throws here.
                        it.messageId == response.responseMessage!!.toInt()
                    }
                    filteredMessage.forEach { p ->
                        p.status = Constants.Status.SEND
                    }
                    // Writes the new status back to the stored list the same way sendMessage does,
                    // then rebuilds the adapter to show it.
                    when(chatId){
                        1 -> {
                            chatsAdmin = messages
                        }
                        else ->{
                            val chatsBuilder = this.chatsBuilder
                            val filter = chatsBuilder!!.filter {
                                it.builder_iduser == listProjects[position].builder_iduser!!
                            }

                            filter.forEach {
                                it.messages = messages!!
                            }
                            this.chatsBuilder = chatsBuilder
                        }
                    }
                    setAdapter()
                    findViewById<RecyclerView>(R.id.rvMessages).scrollToPosition(
                            messages!!.size - 1)
                }
            }
            else -> {

            }
        }
    }

    /**
     * List responses are ignored for every tag.
     */
    override fun onProxyArray(objectResponse: ArrayList<BaseModel>, tag: RepositoriesTags) {

    }

    /**
     * For chat sends, marks the message whose id equals temporalId as ERROR, so onResume resends
     * it later; other tags go to BaseActivity's handling.
     */
    override fun onFailedResponse(response: Response, tag: RepositoriesTags) {
        when (tag) {
            RepositoriesTags.CHAT_CONSTRUCTION -> {
                runOnUiThread {
                    /* Encuentra el mensaje que se intento enviar y se le cambia el estatus a error */
                    val filteredMessage = messages!!.filter {
                        // Matches by temporalId because the failure response carries no message
                        // id. The failed request's listener has just set it to its message's id.
                        it.messageId == temporalId
                    }
                    filteredMessage.forEach { p ->
                        p.status = Constants.Status.ERROR
                    }
                    when(chatId){
                        1 -> {
                            chatsAdmin = messages
                        }
                        else ->{
                            val chatsBuilder = this.chatsBuilder
                            val filter = chatsBuilder!!.filter {
                                it.builder_iduser == listProjects[position].builder_iduser!!
                            }

                            filter.forEach {
                                it.messages = messages!!
                            }
                            this.chatsBuilder = chatsBuilder
                        }
                    }
                    setAdapter()
                    findViewById<RecyclerView>(R.id.rvMessages).scrollToPosition(
                            messages!!.size - 1)
                }
            }
            else -> {
                super.onFailedResponse(response, tag)
            }
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        when (requestCode){
            CALL -> {
                // Runtime permission results only matter from Android M. The permission is
                // re-checked instead of reading grantResults, and a denial is left as the user's
                // answer.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // Verifica si ya se aceptó el permiso
                    if (ContextCompat.checkSelfPermission(this,
                                    Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED){
                        /* Listener para llamar */
                        val intent = Intent(Intent.ACTION_CALL)
                        intent.data = Uri.parse("tel:${listProjects[position].builder_phone}")
                        startActivity(intent)
                    }
                }
            }
        }
    }
}
