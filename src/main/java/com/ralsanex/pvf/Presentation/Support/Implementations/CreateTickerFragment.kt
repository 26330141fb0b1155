/*
 * Collects a support ticket's title and description, sends it through RestChat, and on success
 * puts the returned channel at the front of the activity's channel list. A send click validates
 * both fields, fills the shared message field, shows progress and starts createTicket with this
 * fragment as listener. The array callback reads that same message, so it must follow a click. The
 * host must be a DrawerMenu implementing OnFragmentInteractionListener, or onAttach or getDrawer
 * throws.
 */
package com.ralsanex.pvf.Presentation.Support.Implementations

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import com.ralsanex.evapartner.Presentation.Drawer.DrawerMenu
import com.ralsanex.pvf.Models.BaseModel
import com.ralsanex.pvf.Models.Channel
import com.ralsanex.pvf.Models.Messages
import com.ralsanex.pvf.Models.Response
import com.ralsanex.pvf.Models.User
import com.ralsanex.pvf.Presentation.Base.Implementations.BaseFragment
import com.ralsanex.pvf.R
import com.ralsanex.pvf.Repositories.Connection.IProxyListener
import com.ralsanex.pvf.Repositories.Production.RestChat
import com.ralsanex.pvf.Utils.Constants.DialogTags
import com.ralsanex.pvf.Utils.Constants.DialogType
import com.ralsanex.pvf.Utils.Constants.Formats.Companion.FORMAT_SERVER
import com.ralsanex.pvf.Utils.Constants.RepositoriesTags
import com.ralsanex.pvf.Utils.Constants.Roles
import com.ralsanex.pvf.Utils.Constants.Status
import com.ralsanex.pvf.Utils.channels
import com.ralsanex.pvf.Utils.userSystem
import com.ralsanex.pvf.Utils.setWarning
import com.ralsanex.pvf.Utils.toString
import java.util.Date

class CreateTickerFragment : BaseFragment(), View.OnClickListener, IProxyListener {
    /**
     * Read from the activity's userSystem in onCreateView; its iduser goes on every ticket.
     */
    lateinit var user: User
    /**
     * Replaced on each send click and read again by onProxyArray when the server answers.
     */
    lateinit var message: Messages
    private var mListener: OnFragmentInteractionListener? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view: View = inflater.inflate(R.layout.fragment_create_ticker, container, false)
        this.user = this.activity!!.userSystem!!
        view.findViewById<Button>(R.id.btSendTicket).setOnClickListener(this)
        return view
    }

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        if (context is OnFragmentInteractionListener) {
            mListener = context
        } else {
            // Fails at attach time; with a null context the !! throws a NullPointerException
            // instead.
            throw RuntimeException("${context!!.toString()} must implement OnFragmentInteractionListener")
        }
    }

    override fun onDetach() {
        super.onDetach()
        mListener = null
    }

    override fun onResume() {
        super.onResume()
        this.getDrawer().changeButtonHamburger()
        this.getDrawer().inActivateEdit()
    }

    /**
     * Plain cast, so a host activity that is not a DrawerMenu throws ClassCastException on first
     * use.
     */
    private fun getDrawer() = this.activity as DrawerMenu

    override fun onClick(v: View?) {
        when{
            v == this.view!!.findViewById<Button>(R.id.btSendTicket) -> {
                this.message = Messages()
                // When setWarning returns true the click ends here, before progress is shown or
                // anything is sent.
                if(this.view!!.findViewById<EditText>(R.id.etTitle).setWarning(getString(R.string.requestField), this.activity!!)) return
                this.message.title = this.view!!.findViewById<EditText>(R.id.etTitle).text.toString()
                if(this.view!!.findViewById<EditText>(R.id.etDescription).setWarning(getString(R.string.requestField), this.activity!!)) return
                this.message.message = this.view!!.findViewById<EditText>(R.id.etDescription).text.toString()
                this.message.idrol = Roles.USER
                // toInt keeps only the low 32 bits of the epoch milliseconds, so the id may be
                // negative and wraps about every 49.7 days.
                this.message.messageId = Date().time.toInt()
                this.message.iduser = user.iduser
                this.message.createdAt = Date().toString(FORMAT_SERVER)
                // Closed at the end of the success path, or by onFailedResponse with the
                // server's message.
                this.getDrawer().showProgress(null)
                // The tag comes back with the response so onProxyArray can tell this request
                // apart.
                RestChat().createTicket(this.activity!!, this, this.message, RepositoriesTags.CREATE_TICKET)
            }
        }
    }

    /**
     * Single-object responses are ignored; ticket creation is handled only in onProxyArray.
     */
    override fun onProxyResponse(objectResponse: BaseModel, tag: RepositoriesTags) {

    }

    override fun onProxyArray(objectResponse: ArrayList<BaseModel>, tag: RepositoriesTags) {
        when(tag){
            RepositoriesTags.CREATE_TICKET -> {
                // Views, the drawer and dialogs are touched below, so the work is posted to the UI
                // thread.
                this.activity!!.runOnUiThread {
                    var channels: ArrayList<Channel>? = this.activity!!.channels
                    // Only the first element is used; an empty response would throw here.
                    val currentChannel: Channel = objectResponse[0] as Channel
                    this.message.status = Status.SEND
                    currentChannel.messages.add(this.message)
                    // The channel name is read again from the title field, not from message.title.
                    currentChannel.namechannel = this.view!!.findViewById<EditText>(R.id.etTitle).text.toString()
                    currentChannel.createdAt = Date().toString(FORMAT_SERVER)
                    // Newest ticket goes first: a missing list is created, otherwise the channel
                    // is inserted at index 0.
                    if(channels == null){
                        channels = ArrayList()
                        channels.add(objectResponse[0] as Channel)
                    }else{
                        channels.add(0, objectResponse[0] as Channel)
                    }
                    // Written back so a newly created list reaches the activity.
                    this.activity!!.channels = channels
                    this.getDrawer().closeProgress()
                    this.getDrawer().showDialog(DialogType.OK, getString(R.string.ticket_create_success), DialogTags.CREATE_TICKET)
                }
            }
        }
    }

    override fun onFailedResponse(response: Response, tag: RepositoriesTags) {
        super.onFailedResponse(response, tag)
    }

    override fun onDialogOkClick(tag: String) {
        when(tag){
            DialogTags.CREATE_TICKET -> {
                // Confirming the success dialog leaves the form by simulating back navigation.
                this.activity!!.onBackPressed()
            }
        }
    }

    /**
     * Must be implemented by the activity this fragment is attached to.
     */
    interface OnFragmentInteractionListener

}
