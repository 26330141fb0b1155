/*
 * Lists strings as rows: each row's title comes from the list, and a tap toggles the row's line
 * view. The adapter keeps the set of positions whose line is visible, so binding restores each
 * row's state even when its holder is recycled. Each tap also passes the row's position to the
 * delegate.
 */
package com.ralsanex.pvf.Presentation.FeaturedProperties.Implementations

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.ralsanex.pvf.Presentation.Support.Interfaces.TicketDelegate
import com.ralsanex.pvf.R

class ItemAdapter(val list: List<String>,
                  val delegate: TicketDelegate)
    : RecyclerView.Adapter<ItemAdapter.ItemHolder>() {

    // Positions whose line is shown, so a recycled holder shows its own row's state.
    private val lineShown = HashSet<Int>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item, parent, false)
        return ItemHolder(view)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: ItemHolder, position: Int){
        /*Inicializamos los elementos */
        holder.tvTitle.text = list[position]
        // Visibility is reset from lineShown on every bind; otherwise a recycled holder would keep
        // the previous row's line.
        holder.line.visibility = if (position in lineShown) View.VISIBLE else View.GONE
        holder.itemView.setOnClickListener{
            if (holder.line.visibility == View.GONE){
                holder.line.visibility = View.VISIBLE
            } else {
                holder.line.visibility = View.GONE
        }
            // The set is updated after the toggle, so tapping row 3 twice first adds 3 and then
            // removes it.
            if (holder.line.visibility == View.VISIBLE) lineShown.add(position) else lineShown.remove(position)
            delegate.clickItem(position)}
    }

    class ItemHolder (itemView: View): RecyclerView.ViewHolder(itemView) {
        val tvTitle : TextView = itemView.findViewById(R.id.tvMessage)
        val line: View = itemView.findViewById(R.id.line)
    }
}
