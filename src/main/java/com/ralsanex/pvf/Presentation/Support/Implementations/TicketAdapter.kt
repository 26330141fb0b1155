/*
 * Shows Channel items as ticket rows in a RecyclerView and reports row taps to a TicketDelegate by
 * position. getItemViewType turns each item's isSee flag into a view type, and onCreateViewHolder
 * inflates one of two layouts for that type. onBindViewHolder fills both layouts through the same
 * TicketHolder, so each layout must contain tvNombre and tvUltimo.
 */
package com.ralsanex.pvf.Presentation.Support.Implementations

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.ralsanex.pvf.Models.Channel
import com.ralsanex.pvf.Presentation.Support.Interfaces.TicketDelegate
import com.ralsanex.pvf.R
import com.ralsanex.pvf.Utils.Constants
import com.ralsanex.pvf.Utils.getDiferenceNormal
import com.ralsanex.pvf.Utils.toDate

import java.util.ArrayList

class TicketAdapter(val list:ArrayList<Channel>, val context: Context, val delegate: TicketDelegate) : RecyclerView.Adapter<TicketAdapter.TicketHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TicketHolder {
        return when(viewType){
            // 1: ticket visto, cualquier otro: ticket pendiente
            1 -> TicketHolder(LayoutInflater
                .from(parent.context!!)
                .inflate(R.layout.item_ticket, parent, false))

            else -> TicketHolder(LayoutInflater
                .from(parent.context!!)
                .inflate(R.layout.item_ticket_pending, parent, false))
        }
    }

    override fun getItemCount(): Int = list.size

    override fun getItemViewType(position: Int): Int {
        // Example: isSee true gives type 1 and item_ticket; false gives type 2, which reaches
        // item_ticket_pending through the else branch.
        return if(list[position].isSee) 1
        else 2
    }

    override fun onBindViewHolder(holder: TicketHolder, position: Int) {
        holder.tvTitle.text = list[position].namechannel
        // createdAt is parsed with the server date format, and getDiferenceNormal then turns it
        // into relative text using the adapter's context.
        holder.tvAgo.text = list[position].createdAt.toDate(Constants.Formats.FORMAT_SERVER).getDiferenceNormal(context)
        // The lambda captures the position at bind time, so clickItem receives the index this row
        // had in list when it was bound.
        holder.itemView.setOnClickListener { delegate.clickItem(position) }
    }

    class TicketHolder(itemView: View) : RecyclerView.ViewHolder(itemView){
        val tvTitle = itemView.findViewById<TextView>(R.id.tvNombre)
        val tvAgo = itemView.findViewById<TextView>(R.id.tvUltimo)
    }
}
