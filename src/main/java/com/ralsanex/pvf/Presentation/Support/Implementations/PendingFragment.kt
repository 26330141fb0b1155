/*
 * Shows open support tickets in a RecyclerView and keeps them in step with the server. On each
 * resume it first shows the channels already held on the activity. It then asks RestChat for the
 * user's tickets with tag LIST_TICKET. The reply arrives in onProxyArray, which on the UI thread
 * merges it into the held list, or splits it into closed channels (status 0) and open ones when
 * nothing is held yet. setAdapter rebuilds the TicketAdapter from list each time, and clickItem
 * opens a TextFragment for the tapped channel.
 */
package com.ralsanex.pvf.Presentation.Support.Implementations

import android.content.Context
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.ralsanex.evapartner.Presentation.Drawer.DrawerMenu
import com.ralsanex.pvf.Models.BaseModel
import com.ralsanex.pvf.Models.Channel
import com.ralsanex.pvf.Models.Response
import com.ralsanex.pvf.Models.User
import com.ralsanex.pvf.Presentation.Base.Implementations.BaseActivity
import com.ralsanex.pvf.Presentation.Base.Implementations.BaseFragment
import com.ralsanex.pvf.Presentation.Support.Interfaces.TicketDelegate
import com.ralsanex.pvf.R
import com.ralsanex.pvf.Repositories.Connection.IProxyListener
import com.ralsanex.pvf.Repositories.Production.RestChat
import com.ralsanex.pvf.Utils.Constants
import com.ralsanex.pvf.Utils.channels
import com.ralsanex.pvf.Utils.channelsClose
import com.ralsanex.pvf.Utils.userSystem

class PendingFragment : BaseFragment(), IProxyListener, TicketDelegate {


    /**
     * Assigned only inside getContext, which throws before this could be left unset.
     */
    private lateinit var mListener: OnPendingListener

    internal var fActivity: BaseActivity? = null
    /**
     * The list the adapter shows and clickItem indexes into; null until onResume or onProxyArray
     * finds channels.
     */
    var list: ArrayList<Channel>? = null
    lateinit var adapter: TicketAdapter

    /**
     * Has no members; the host activity must implement it, and getContext checks this.
     */
    interface OnPendingListener

    // Returns the host activity, which must implement OnPendingListener
    override fun getContext(): Context {
        val context = activity
        if (context is OnPendingListener) {
            mListener = context
        } else {
            // Stops view creation when the host does not implement the interface.
            throw RuntimeException(context.toString() + " must implement OnPendingListener")
        }
        return context
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_notification, container, false)

        // Called for its check and mListener assignment; the returned context is ignored.
        getContext()
        // Throws ClassCastException if the host is not a BaseActivity.
        fActivity = activity as BaseActivity
        // The layout manager is set once here, so setAdapter only has to swap adapters.
        val linearLayout = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        val rvNotification = view.findViewById<RecyclerView>(R.id.rvNotification)
        rvNotification.layoutManager = linearLayout
        return view
    }

    private fun setAdapter() {
        // The tvNotTickets lookup is null when the fragment has no view, which skips the whole
        // update; otherwise the empty label is hidden and the list shown.
        if (view?.findViewById<TextView>(R.id.tvNotTickets) != null) {
            view?.findViewById<TextView>(R.id.tvNotTickets)?.visibility = View.GONE
            val rvNotification = view?.findViewById<RecyclerView>(R.id.rvNotification) as RecyclerView
            rvNotification.visibility = View.VISIBLE
            // A new adapter is built over the current list object on every call, so changes to
            // that list appear after this call.
            adapter = TicketAdapter(list!!, activity!!, this)
            view?.findViewById<RecyclerView>(R.id.rvNotification)?.adapter = adapter
        }
    }

    override fun onResume() {
        super.onResume()
        // Held channels are shown right away, before the server replies.
        list = activity!!.channels
        if (list != null) {
            setAdapter()
        }
        val user: User? = activity!!.userSystem
        // rol is copied from idrol before the request; user!! throws if no user is held.
        user!!.rol = user.idrol
        // The reply comes back through onProxyArray or onFailedResponse with this tag.
        RestChat().listTickets(activity!!, this, user, Constants.RepositoriesTags.LIST_TICKET)
    }

    /**
     * Single-object responses are only logged.
     */
    override fun onProxyResponse(objectResponse: BaseModel, tag: Constants.RepositoriesTags) {
        Log.i("objectResponse ", objectResponse.toJsonString())
    }

    override fun onProxyArray(objectResponse: ArrayList<BaseModel>, tag: Constants.RepositoriesTags) {
        when (tag) {
            Constants.RepositoriesTags.LIST_TICKET -> {
                try {
                    // Views are touched, so the work is posted to the UI thread and runs after
                    // this call returns.
                    activity!!.runOnUiThread {
                        // Unchecked cast; every element is taken to be a Channel.
                        val listServer = objectResponse as ArrayList<Channel>
                        // Merge into the stored list. A server entry with the same idchannel and
                        // non-zero status updates name and status and is removed, so it is not
                        // appended twice. Status 0 entries are never applied here. With stored [A]
                        // and server [A(2), B(1), C(0)], A gets status 2, B is appended and C is
                        // ignored. The stored list is read again, since a reply or push may have
                        // been stored after onResume read it.
                        if (list != null) list = activity!!.channels
                        if (list != null) {
                            list!!.forEach { channel ->
                                val listExists = ArrayList<Channel>()
                                listServer.forEach { l ->
                                    if (channel.idchannel == l.idchannel && l.statuschannel != 0) listExists.add(l)
                                }
                                listExists.forEach { l ->
                                    channel.namechannel = l.namechannel
                                    channel.statuschannel = l.statuschannel
                                    listServer.remove(l)
                                }
                            }
                            // listServer now holds only entries that matched no stored channel; of
                            // these, status 0 ones are dropped.
                            val listToAdd = ArrayList<Channel>()
                            listServer.forEach { l ->
                                if(l.statuschannel != 0) listToAdd.add(l)
                            }
                            listToAdd.forEach {
                                list!!.add(it)
                            }

                            // Written back so refreshData and later resumes read the merged list.
                            activity!!.channels = list!!
                            setAdapter()
                        }else if(activity!!.channels == null) {
                            var listClose = activity!!.channelsClose ?: ArrayList()
                            val listToClose = ArrayList<Channel>()
                            listServer.forEach { l ->
                                if(l.statuschannel == 0) listToClose.add(l)
                            }
                            listToClose.forEach { lc ->
                                var close = true
                                listClose.forEach{l ->
                                    if(l.idchannel == lc.idchannel) close = false
                                }
                                if( close ) {
                                    listClose.add(lc)
                                }
                                listServer.remove(lc)
                            }
                            activity!!.channelsClose = listClose
                            activity!!.channels = listServer
                            // After both stores are written, onResume is called on the second
                            // listFragment entry of a SupportFragment shown in content_frame.
                            var fragment = (activity as DrawerMenu).supportFragmentManager.findFragmentById(R.id.content_frame)
                            if (fragment is SupportFragment) {
                                fragment.listFragment[1].onResume()
                            }
                            // list and the activity's channels now refer to the same object.
                            list = listServer
                            setAdapter()
                        }
                    }
                } catch (ex: Exception) {
                    // Only exceptions thrown while posting are caught here; those inside the
                    // posted block happen later on the UI thread.
                    Log.e("Error ", "Kill Fragment")
                }
            }
        }
    }

    /**
     * Failures are only logged; the held list stays as it was.
     */
    override fun onFailedResponse(response: Response, tag: Constants.RepositoriesTags) {
        Log.e("Error ", response.responseMessage)
    }

    override fun clickItem(position: Int) {
        val frag = TextFragment()
        val bundle = Bundle()
        // position indexes list, which must be the list the current adapter was built from.
        bundle.putSerializable(Constants.Keys.CHANNELS, list!![position])
        bundle.putSerializable(Constants.Keys.CLOSE, false)
        frag.arguments = bundle
        (activity as DrawerMenu).inflateFragment(frag, Constants.Tags.TEXT_FRAGMENT, getString(R.string.see_ticket))
    }

    /**
     * Re-reads the held channels and rebuilds the adapter without a server request.
     */
    override fun refreshData() {
        list = activity!!.channels
        setAdapter()
    }


}
