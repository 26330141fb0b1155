/*
 * Lists support messages in a RecyclerView, picking a row layout per position. The first row uses
 * the title layout, later user messages the user layout, and all other messages the support
 * layout. Every row shows its message text and the time elapsed since createdAt. A row whose
 * layout has a tvTitle also shows the shared title.
 */
package com.ralsanex.pvf.Presentation.Support.Implementations

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import com.ralsanex.pvf.Models.Messages
import com.ralsanex.pvf.R
import com.ralsanex.pvf.Utils.Constants
import com.ralsanex.pvf.Utils.getDiferenceNormal
import com.ralsanex.pvf.Utils.toDate

class TextAdapter(val list: ArrayList<Messages>, val title: String,
                  val context:Context) :
        RecyclerView.Adapter<TextAdapter.TextHolder>() {

    /**
     * findViewById gives null for ids a layout lacks. Only tvTitle is null-checked at bind, so
     * every layout needs tvAgo and tvDescription, and any row bound for a user message needs
     * progressBar and ivWarning.
     */
    class TextHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvAgo = itemView.findViewById<TextView>(R.id.tvAgo)
        val tvTitle = itemView.findViewById<TextView>(R.id.tvTitle)
        val tvDescription = itemView.findViewById<TextView>(R.id.tvDescription)
        val ivWarning = itemView.findViewById<ImageView>(R.id.ivWarning)
        val progressBar = itemView.findViewById<ProgressBar>(R.id.progressBar)
    }

    /**
     * viewType comes from getItemViewType: 0 picks the title layout, 1 the user layout, and any
     * other value the support layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TextHolder {
        when (viewType) {
            0 -> {
                val view = LayoutInflater.from(parent.context)
                        .inflate(R.layout.item_text_title, parent, false)
                return TextHolder(view)
            }

            1 -> {
                val view = LayoutInflater.from(parent.context)
                        .inflate(R.layout.item_text, parent, false)
                return TextHolder(view)
            }
            else -> {
                val view = LayoutInflater.from(parent.context)
                        .inflate(R.layout.item_text_support, parent, false)
                return TextHolder(view)
            }
        }
    }

    /**
     * The title row is list[0] itself, not an extra row, so the count equals the list size.
     */
    override fun getItemCount() = list.size

    override fun onBindViewHolder(holder: TextHolder, position: Int) {
        if (holder == null) throw (NullPointerException())
        if (holder.tvTitle != null) holder.tvTitle.text = title
        // createdAt is parsed with the server format, then turned into relative text using the
        // adapter's context.
        holder.tvAgo.text = (list[position].createdAt.toDate(Constants.Formats.FORMAT_SERVER).getDiferenceNormal(context))
        holder.tvDescription.text = (list[position].message)
        // Status indicators apply to user messages only. IN_PROGRESS shows the progress bar and
        // ERROR the warning icon. Any other status hides both, as a recycled row may still show one.
        if (list[position].isUser) {
            holder.progressBar.visibility = View.GONE
            holder.ivWarning.visibility = View.GONE
            when(list[position].status){
                Constants.Status.IN_PROGRESS -> holder.progressBar.visibility = View.VISIBLE
                Constants.Status.ERROR -> holder.ivWarning.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Example: for messages [user, support, user] the types are [0, 2, 1], since position 0 is the
     * title row whatever its sender.
     */
    override fun getItemViewType(position: Int): Int {
        return if (position == 0) 0
        else {
            if (list[position].isUser) 1
            else 2
        }
    }


}
