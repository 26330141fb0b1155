/*
 * Shows closed support tickets held in the activity's channelsClose in a RecyclerView. It makes no
 * server request of its own. onResume and refreshData re-read channelsClose and rebuild the
 * TicketAdapter through setAdapter. clickItem opens a TextFragment for the tapped channel with
 * CLOSE set to true. The host activity must implement OnFragmentInteractionListener, which
 * onAttach checks, and must be a DrawerMenu for clicks to work.
 */
package com.ralsanex.pvf.Presentation.Support.Implementations

import android.content.Context
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.ralsanex.evapartner.Presentation.Drawer.DrawerMenu
import com.ralsanex.pvf.Models.Channel
import com.ralsanex.pvf.Presentation.Base.Implementations.BaseFragment
import com.ralsanex.pvf.Presentation.Support.Interfaces.TicketDelegate
import com.ralsanex.pvf.R
import com.ralsanex.pvf.Utils.Constants
import com.ralsanex.pvf.Utils.channelsClose

class SolvedFragment : BaseFragment(), TicketDelegate {


    var list: ArrayList<Channel>? = null
    /**
     * Held from onAttach until onDetach clears it.
     */
    private var mListener: OnFragmentInteractionListener? = null
    lateinit var adapter: TicketAdapter


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_solved, container, false)
    }


    override fun onAttach(context: Context?) {
        super.onAttach(context)
        if (context is OnFragmentInteractionListener) {
            mListener = context
        } else {
            // A null context reaches this branch and throws a NullPointerException instead.
            throw RuntimeException(context!!.toString() + " must implement OnFragmentInteractionListener")
        }
    }

    override fun onDetach() {
        super.onDetach()
        mListener = null
    }

    /**
     * Has no members; onAttach only checks that the host implements it.
     */
    interface OnFragmentInteractionListener

    override fun onResume() {
        super.onResume()
        list = activity!!.channelsClose
        // The layout manager is set on every resume, even with no closed list stored, so a list
        // that refreshData finds later is shown too.
        val linearLayout = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)

        // The cast throws if the fragment has no view, so onResume relies on onCreateView having
        // run.
        val rvNotification = this.view?.findViewById<RecyclerView>(R.id.rvNotification) as RecyclerView
        rvNotification.layoutManager = linearLayout
        if (list != null) {
            setAdapter()
        }
    }

    private fun setAdapter() {
        // No view means no update; otherwise the empty label is hidden and a new adapter shows
        // list.
        if (view?.findViewById<TextView>(R.id.tvNotTickets) != null) {
            view?.findViewById<TextView>(R.id.tvNotTickets)?.visibility = View.GONE
            val rvNotification = view?.findViewById<RecyclerView>(R.id.rvNotification) as RecyclerView
            rvNotification.visibility = View.VISIBLE
            adapter = TicketAdapter(list!!, activity!!, this)
            view?.findViewById<RecyclerView>(R.id.rvNotification)?.adapter = adapter
        }
    }

    override fun clickItem(position: Int) {
        val frag = TextFragment()
        val bundle = Bundle()
        // CLOSE true tells TextFragment the channel came from the closed list.
        bundle.putSerializable(Constants.Keys.CHANNELS, list!![position])
        bundle.putSerializable(Constants.Keys.CLOSE, true)
        frag.arguments = bundle
        (activity as DrawerMenu).inflateFragment(frag, Constants.Tags.TEXT_FRAGMENT, getString(R.string.see_ticket))
    }

    /**
     * Re-reads the closed channels and rebuilds the adapter only when some are held.
     */
    override fun refreshData() {
        list = activity!!.channelsClose
        if (list != null) {
            setAdapter()
        }
    }
}
