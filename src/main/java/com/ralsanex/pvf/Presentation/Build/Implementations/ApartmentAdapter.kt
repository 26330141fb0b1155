/*
 * Shows a list of Floor items in a RecyclerView, one cell per floor with its numero as text. A
 * cell gets a yellow-bordered background when the floor is flagged selected and a plain border
 * otherwise. The list is stored as the same ArrayList object the caller passed in, so a caller
 * that changes isSelected must notify the adapter before the new backgrounds appear. Clicks reach
 * the one listener set through setOnClickListener by two paths: a tap on the inflated row root
 * goes through onClick, while a tap on the clBackground layout passes that layout, not the row, to
 * the listener.
 */
package com.ralsanex.pvf.Presentation.Build.Implementations

import android.content.Context
import android.support.constraint.ConstraintLayout
import android.support.v4.content.res.ResourcesCompat
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.ralsanex.pvf.Models.Floor
import com.ralsanex.pvf.R

class ApartmentAdapter(private val context: Context, private var floors:ArrayList<Floor>) : RecyclerView.Adapter<ApartmentAdapter.ApartmentHolder>(), View.OnClickListener {

    class ApartmentHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tvNumber: TextView = itemView.findViewById<TextView>(R.id.tv_number)!!
        var clBackground:ConstraintLayout = itemView.findViewById<ConstraintLayout>(R.id.clBackground)!!

    }

    //region Listener item
    private var listener: View.OnClickListener? = null

    fun setOnClickListener(listener: View.OnClickListener) {
        this.listener = listener
    }
    //endregion

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ApartmentHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.item_dpto, parent, false)
        v.setOnClickListener(this)
        return ApartmentHolder(v)
    }

    override fun onBindViewHolder(holder: ApartmentHolder, position: Int) {
        holder.tvNumber.text = floors[position].numero
        if(floors[position].isSelected){
            holder.clBackground.background = ResourcesCompat.getDrawable(context.resources, R.drawable.bg_bt_white_transparent_border_yellow, null)
        }else{
            holder.clBackground.background = ResourcesCompat.getDrawable(context.resources, R.drawable.bg_bt_white_transparent_border, null)
        }
        holder.clBackground.setOnClickListener(object:View.OnClickListener{
            override fun onClick(it: View?) {
                listener!!.onClick(holder.clBackground)
            }
        })
    }

    override fun getItemCount(): Int {
        return floors.size

    }


    /**
     * Forwards row-root clicks only after a listener has been set; before that they are dropped.
     */
    override fun onClick(v: View) {
        if (listener != null) {
            listener!!.onClick(v)
        }
    }
}
