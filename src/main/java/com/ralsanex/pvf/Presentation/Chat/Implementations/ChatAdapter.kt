/*
 * Binds a list of chat messages to rows, using the chat_text layout for the user's own messages
 * (view type 1) and chat_text_support for all others (view type 2). Each row shows the message
 * text and its createdAt time, which is parsed with the server format and then formatted by
 * getDiferenceNormal. The user's own messages also show a progress bar while IN_PROGRESS, or a
 * warning icon while ERROR, and tapping that icon reports the row position to the delegate.
 */
package com.ralsanex.pvf.Presentation.Chat.Implementations

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import com.ralsanex.pvf.Models.Messages
import com.ralsanex.pvf.Presentation.Support.Interfaces.TicketDelegate
import com.ralsanex.pvf.R
import com.ralsanex.pvf.Utils.Constants
import com.ralsanex.pvf.Utils.getDiferenceNormal
import com.ralsanex.pvf.Utils.toDate

class ChatAdapter(val list :ArrayList<Messages>, val context : Context,val delegate: TicketDelegate) : RecyclerView.Adapter<ChatAdapter.ChatHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChatHolder {
        // Relies on getItemViewType: 1 selects the user's message layout, and any other value
        // selects the support layout.
        return when (viewType) {
            1 -> {
                val v = LayoutInflater.from(parent.context!!).inflate(R.layout.chat_text, parent, false)
                ChatHolder(v)
            }
            else -> {
                val v = LayoutInflater.from(parent.context!!).inflate(R.layout.chat_text_support, parent, false)
                ChatHolder(v)
            }
        }
    }

    override fun getItemCount() = list.size

    override fun onBindViewHolder(holder: ChatHolder, position: Int) {
        // createdAt is parsed with Constants.Formats.FORMAT_SERVER before getDiferenceNormal
        // formats it for display.
        holder.tvAgo.text = list[position].createdAt.toDate(Constants.Formats.FORMAT_SERVER).getDiferenceNormal(context)
        holder.tvDescription.text = list[position].message
        // Progress and warning indicators only apply to the user's own messages. Both are hidden
        // first, since a recycled row may still show them for the message it held before.
        if (list[position].isUser) {
            holder.progressBar.visibility = View.GONE
            holder.ivWarning.visibility = View.GONE
            // Statuses other than IN_PROGRESS and ERROR leave both indicators hidden.
            when (list[position].status){
                Constants.Status.IN_PROGRESS -> {
                    holder.progressBar.visibility = View.VISIBLE
                }
                Constants.Status.ERROR -> {
                    holder.ivWarning.visibility = View.VISIBLE
                    holder.ivWarning.setOnClickListener {
                        delegate.clickItem(position)
                    }
                }
            }

        }

    }

    override fun getItemViewType(position: Int): Int {
        // This value picks the layout in onCreateViewHolder, and RecyclerView reuses holders only
        // within one view type, so a row never switches between user and support layouts.
        return if (list[position].isUser) 1 else 2
    }

    class ChatHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvAgo = itemView.findViewById<TextView>(R.id.tvAgo)
        val tvDescription = itemView.findViewById<TextView>(R.id.tvDescription)
        val ivWarning = itemView.findViewById<ImageView>(R.id.ivWarning)
        val progressBar = itemView.findViewById<ProgressBar>(R.id.progressBar)
    }
}
