/*
 * Shows and sends the messages of one support channel. onResume takes the channel from the
 * arguments the first time, wires the send button and calls setAdapter, which marks the channel as
 * seen in the drawer's open or closed list and rebuilds the message list. A sent message is added
 * at once to the fragment's channel and to the activity's channel list, then posted through
 * RestChat with this fragment as listener. The reply or failure later finds that message by
 * messageId and sets its status to SEND or ERROR in both places. The CLOSE argument picks which
 * drawer list is marked and hides constraintLayout2.
 */
package com.ralsanex.pvf.Presentation.Support.Implementations

import android.app.NotificationManager
import android.content.Context
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.ralsanex.evapartner.Presentation.Drawer.DrawerMenu
import com.ralsanex.pvf.Models.BaseModel
import com.ralsanex.pvf.Models.Channel
import com.ralsanex.pvf.Models.Messages
import com.ralsanex.pvf.Models.Response
import com.ralsanex.pvf.Presentation.Base.Implementations.BaseFragment
import com.ralsanex.pvf.R
import com.ralsanex.pvf.Repositories.Connection.IProxyListener
import com.ralsanex.pvf.Repositories.Production.RestChat
import com.ralsanex.pvf.Utils.Constants
import com.ralsanex.pvf.Utils.channels
import com.ralsanex.pvf.Utils.channelsClose
import com.ralsanex.pvf.Utils.isEmpty
import com.ralsanex.pvf.Utils.setWarning
import com.ralsanex.pvf.Utils.toString

import java.util.ArrayList
import java.util.Date

class TextFragment : BaseFragment(), IProxyListener {

    /**
     * Replaced by a new TextAdapter on each setAdapter call that finds messages; since it is
     * lateinit, reading it before the first such call throws.
     */
    lateinit var adapter : TextAdapter
    /**
     * Kept across resumes so the arguments are read only once; refreshData swaps it for the
     * matching object from the activity's list.
     */
    private var channel : Channel? = null
    private var mListener: OnFragmentInteractionListener? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_text , container , false)
    }

    override fun onResume() {
        super.onResume()
        drawer.changeButtonHamburger()

        // On later resumes the current channel is kept, so a channel set by refreshData is not
        // overwritten by the argument copy.
        channel = if(channel == null) arguments!!.getSerializable(Constants.Keys.CHANNELS) as Channel  else channel!!

        // The CLOSE argument must be present, because casting a missing value to Boolean throws.
        val close : Boolean = arguments!!.getSerializable(Constants.Keys.CLOSE) as Boolean

        if (close){
            val constraint : ConstraintLayout = view!!.findViewById<ConstraintLayout>(R.id.constraintLayout2)
            constraint.visibility = View.GONE
        }

        // Set again on each resume; setOnClickListener replaces the earlier listener, so one click
        // still sends once.
        view!!.findViewById<ImageView>(R.id.btSendMessage).setOnClickListener {
            // When setWarning returns true, nothing is built or sent.
            if (!view!!.findViewById<EditText>(R.id.etMessage).setWarning(getString(R.string.requestField), activity!!)){

                val message : Messages = Messages()
                message.comment = view!!.findViewById<EditText>(R.id.etMessage).text.toString()
                message.message = view!!.findViewById<EditText>(R.id.etMessage).text.toString()
                message.idrol   = drawer.user.idrol
                message.iduser  = drawer.user.iduser
                message.idchannel  = channel!!.idchannel
                // Local id used to match the server's reply to this message
                message.messageId = Date().time.toInt()
                message.createdAt = Date().toString(Constants.Formats.FORMAT_SERVER)

                // The message shows before the server answers; onProxyArray or onFailedResponse
                // sets its status later.
                channel!!.messages.add(message)

                setAdapter()

                RestChat().sendMessageTicket(activity!! , this , message , Constants.RepositoriesTags.SEND_MESSAGE_TICKET)

                // The activity's list gets the message too, so it is still there when refreshData
                // reloads the channel from that list.
                val listChannels : ArrayList<Channel>? = activity!!.channels
                listChannels!!.filter { it.idchannel == channel!!.idchannel }.forEach {
                    it.messages.add(message)
                }
                activity!!.channels = listChannels

                view!!.findViewById<EditText>(R.id.etMessage).setText("")
            }
        }

        setAdapter()
    }

    /**
     * Marks the channel as seen and rebuilds the list from channel.messages. It runs after every
     * change to the messages and needs the view, the CLOSE argument and channel to be set.
     */
    private fun setAdapter() {

        val close : Boolean = arguments!!.getSerializable(Constants.Keys.CLOSE) as Boolean
        if (close){
            // Closed channels are kept in channelsClose and open ones in channels; only the list
            // that matches CLOSE is marked.
            val listChannels : ArrayList<Channel>? = drawer.channelsClose
            listChannels!!.filter { it.idchannel == channel!!.idchannel }.forEach {
                it.isSee = true
            }
            drawer.channelsClose = listChannels
        }
        else{
            val listChannels : ArrayList<Channel>? = drawer.channels
            listChannels!!.filter { it.idchannel == channel!!.idchannel }.forEach {
                it.isSee = true
            }
            drawer.channels = listChannels
        }

        // With no messages, the empty-history text is shown in place of the list.
        if (channel!!.messages.size == 0){
            view!!.findViewById<TextView>(R.id.tvNoHistory).visibility = View.VISIBLE
            view!!.findViewById<RecyclerView>(R.id.rvText).visibility = View.GONE
        }
        else {
            view!!.findViewById<RecyclerView>(R.id.rvText).visibility = View.VISIBLE

            val llm : LinearLayoutManager = LinearLayoutManager(context , LinearLayoutManager.VERTICAL , false)
            // Together with the scroll below, this keeps the newest message, the last in the list,
            // in view; with 5 messages it scrolls to position 4.
            llm.stackFromEnd = true

            view!!.findViewById<RecyclerView>(R.id.rvText).layoutManager = llm
            // A new adapter is built each time instead of notifying the old one, so the list shows
            // the current messages.
            adapter = TextAdapter(channel!!.messages , channel!!.namechannel , drawer)
            view!!.findViewById<RecyclerView>(R.id.rvText).adapter = adapter
            view!!.findViewById<RecyclerView>(R.id.rvText).scrollToPosition(channel!!.messages.size - 1)
        }
    }

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        // Attaching to a context that does not implement the listener throws at once.
        if (context is OnFragmentInteractionListener) {
            mListener = context
        } else {
            throw RuntimeException(context!!.toString() + " must implement OnFragmentInteractionListener")
        }
    }

    override fun onDetach() {
        super.onDetach()
        mListener = null
    }

    /**
     * The cast runs on every read, so it throws if the fragment has no activity or the activity is
     * not a DrawerMenu.
     */
    val drawer : DrawerMenu
        get() = activity!! as DrawerMenu

    override fun onProxyResponse(objectResponse: BaseModel, tag: Constants.RepositoriesTags) {
        // Single-object replies are only logged.
        Log.i("Object " , objectResponse.toJsonString())
    }

    override fun onProxyArray(objectResponse: ArrayList<BaseModel>, tag: Constants.RepositoriesTags) {
        when(tag){
            Constants.RepositoriesTags.SEND_MESSAGE_TICKET -> {
                // The views are updated below, so the work is posted to the UI thread. The reply
                // may come after the user left this screen: drawerMenu outlives the detach, so the
                // status is still stored, and the list is rebuilt only while the view exists.
                drawerMenu.runOnUiThread {
                    // The first element must be a Messages, or the cast throws; an empty list
                    // throws as well.
                    val messageServer : Messages = objectResponse[0] as Messages
                    // The status is set on the fragment's channel and in the activity's list,
                    // because the two may hold different objects.
                    channel!!.messages.filter { it.messageId == messageServer.messageId }.forEach {
                        it.status = Constants.Status.SEND
                    }
                    val listChannels : ArrayList<Channel>? = drawerMenu.channels
                    listChannels!!.filter { it.idchannel == channel!!.idchannel }.forEach {
                        it.messages.filter { it.messageId == messageServer.messageId }.forEach {
                            it.status = Constants.Status.SEND
                        }
                    }
                    drawerMenu.channels = listChannels
                    if (view != null) setAdapter()
                }
            }
        }
    }

    override fun onFailedResponse(response: Response, tag: Constants.RepositoriesTags) {
        // responseMessage carries the failed message's id as text. A text that is no number,
        // such as a connection error, matches no message.
        val idMessageError : String? = response.responseMessage
        idMessageError?.let {
            // An empty text is ignored, and no message is searched for.
            if (!it.isEmpty()){
                drawerMenu.runOnUiThread {
                    // For example, a responseMessage of "12345" sets the message whose messageId
                    // is 12345 to ERROR.
                    channel!!.messages.filter { it.messageId == response.responseMessage!!.toIntOrNull() }.forEach {
                        it.status = Constants.Status.ERROR
                    }
                    val listChannels : ArrayList<Channel>? = drawerMenu.channels
                    listChannels!!.filter { it.idchannel == channel!!.idchannel }.forEach {
                        it.messages.filter { it.messageId == response.responseMessage!!.toIntOrNull() }.forEach {
                            it.status = Constants.Status.ERROR
                        }
                    }
                    drawerMenu.channels = listChannels
                    if (view != null) setAdapter()
                }
            }
        }
    }

    override fun refreshData() {
        val notificationManager = activity!!.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Clears the support notification (tagged with its action, id 0) before reloading.
        notificationManager.cancel(Constants.Actions.SHOW_FRAGMENT, 0)

        // If several channels share the id, the last one wins; if none matches, the current
        // channel stays.
        activity!!.channels!!.filter { it.idchannel == channel!!.idchannel }.forEach {
            channel = it
        }
        // The list is rebuilt from the reloaded channel, which also marks it as seen again.
        setAdapter()
    }

    /**
     * Empty marker that the host activity must implement; onAttach enforces it.
     */
    interface OnFragmentInteractionListener {

    }
}
