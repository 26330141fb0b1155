/*
 * Shows a list of news items in a RecyclerView, using one row layout for seen items and another
 * for unseen ones. Each row shows the title and how long ago the item was created, and a tap
 * reports the row position to the delegate.
 */
package com.ralsanex.pvf.Presentation.News.Implementations

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.ralsanex.pvf.Models.News
import com.ralsanex.pvf.Presentation.Support.Interfaces.TicketDelegate
import com.ralsanex.pvf.R
import com.ralsanex.pvf.Utils.Constants
import com.ralsanex.pvf.Utils.getDiferenceServer
import com.ralsanex.pvf.Utils.toDate

/**
 * Basic adapter
 */
class NewsAdapter (val list: ArrayList<News>, val context: Context, val delegate: TicketDelegate) : RecyclerView.Adapter<NewsAdapter.NewsHolder>(){

    /**
     * Both row layouts must contain tvTitle and iTvTimeAgo, because the holder looks up the same
     * ids whichever layout it wraps.
     */
    class NewsHolder(itemView: View): RecyclerView.ViewHolder(itemView){
        val tvTitle = itemView.findViewById<TextView>(R.id.tvTitle)
        val tvAgo = itemView.findViewById<TextView>(R.id.iTvTimeAgo)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NewsHolder {
        return when(viewType){
            // Type 1 (seen) gets item_ticket, and every other type gets the pending layout.
            1 -> NewsHolder(LayoutInflater.from(parent.context!!).inflate(R.layout.item_ticket, parent, false))
            else -> NewsHolder(LayoutInflater.from(parent.context!!).inflate(R.layout.item_ticket_pending, parent, false))
        }
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun getItemViewType(position: Int): Int {
      return if(list[position].isSee) 1 else 2
    }

    override fun onBindViewHolder(holder: NewsHolder, position: Int) {
        holder.tvTitle.text = list[position].title

        // createdAt is parsed with the server format, then turned into relative text using the
        // context.
        holder.tvAgo.text =  list[position].createdAt.toDate(Constants.Formats.FORMAT_SERVER).getDiferenceServer(context)

        holder.itemView.setOnClickListener {
            delegate.clickItem(position)
        }
    }
}
