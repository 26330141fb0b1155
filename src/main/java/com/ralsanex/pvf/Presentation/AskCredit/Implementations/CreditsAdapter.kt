/*
 * Shows a list of Credit entries in a RecyclerView, one item_credit row each, with the amount and
 * a status label and icon. CreditHolder looks up the row views once per holder, and
 * onBindViewHolder fills them from the credit at that position. A tap on a row is passed to the
 * TicketDelegate as the row index, so the owner of the list decides what opens.
 */
package com.ralsanex.pvf.Presentation.AskCredit.Implementations

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.ralsanex.pvf.Models.Credit
import com.ralsanex.pvf.Presentation.Support.Interfaces.TicketDelegate
import com.ralsanex.pvf.R
import com.ralsanex.pvf.Utils.getCoinValue

class CreditsAdapter(val list: ArrayList<Credit>, val delegate: TicketDelegate)
    : RecyclerView.Adapter<CreditsAdapter.CreditHolder>()
{
    class CreditHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
    {
        /**
         * The !! makes holder creation fail at once if the layout lacks any of these three views.
         */
        val tvNumberCredit = itemView.findViewById<TextView>(R.id.tvNumberCredit)!!
        val ivAproved = itemView.findViewById<ImageView>(R.id.ivAproved)!!
        val tvAproved = itemView.findViewById<TextView>(R.id.tvAproved)!!
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CreditHolder
    {
        return CreditHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_credit, parent, false))
    }

    override fun getItemCount(): Int = list.size

    override fun onBindViewHolder(holder: CreditHolder, position: Int)
    {
        // The amount comes from price_hou, formatted by the getCoinValue extension.
        holder.tvNumberCredit.text = list[position].price_hou.getCoinValue()

        holder.itemView.setOnClickListener(object : View.OnClickListener
        {
            override fun onClick(it: View?)
            {
                // Sends only the list index, so the delegate must look the credit up in the same
                // list it gave this adapter.
                delegate.clickItem(position)
            }
        })

        // A status of 0 shows rejected and 1 shows approved, and any other value shows in process.
        // For example, a status of 2 falls through to the else branch.
        when (list[position].statuscredict_other)
        {
            0 ->
            {
                holder.tvAproved.text = holder.itemView.context.getString(R.string.rejected)
                holder.ivAproved.setImageResource(R.drawable.circle_rejected)
            }
            1 ->
            {
                holder.tvAproved.text = holder.itemView.context.getString(R.string.approved)
                holder.ivAproved.setImageResource(R.drawable.circle_approved)
            }
            else ->
            {
                holder.tvAproved.text = holder.itemView.context.getString(R.string.in_process)
                // The in-process case reuses the rejected circle, so only its text differs from
                // the rejected case.
                holder.ivAproved.setImageResource(R.drawable.circle_rejected)
            }
        }
    }
}
