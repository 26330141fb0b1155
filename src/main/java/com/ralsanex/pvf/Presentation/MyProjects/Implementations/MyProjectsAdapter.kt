/*
 * Binds a list of projects to RecyclerView rows, one row per project. Each bind fills the project
 * name and loads the project and builder logos through Picasso, cropped with rounded top corners.
 * It fills the model, price, rooms, bathrooms and area from the project's first kind. It then
 * picks a status icon and label from either the credit or the purchase status. Row clicks only
 * report the bound position to the delegate, which decides what happens next. The adapter keeps
 * the caller's list itself, so its size and contents come from whatever the owner put in it.
 */
package com.ralsanex.pvf.Presentation.MyProjects.Implementations

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.support.v7.widget.RecyclerView
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.ralsanex.pvf.Models.Project
import com.ralsanex.pvf.Presentation.Support.Interfaces.TicketDelegate
import com.ralsanex.pvf.R
import com.ralsanex.pvf.Utils.RoundedTransformation
import com.ralsanex.pvf.Utils.getCoinValue
import com.ralsanex.pvf.Utils.getUrl
import com.ralsanex.pvf.Utils.setCallBack
import com.squareup.picasso.Picasso

/**
 * The context serves Picasso and string lookups; the delegate receives the position of each
 * clicked row.
 */
class MyProjectsAdapter(
        private var context: Context,
        private var items: ArrayList<Project>,
        private val delegate: TicketDelegate)
    : RecyclerView.Adapter<MyProjectsAdapter.MyProjectsHolder>() {

    /**
     * Passing the parent with attachToRoot false lets the row layout's parameters apply while
     * RecyclerView attaches the view itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyProjectsHolder {
        val v: View = LayoutInflater.from(parent.context).inflate(R.layout.view_my_projects, parent, false)
        return MyProjectsHolder(v)
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: MyProjectsHolder, position: Int) {

        // The delegate receives the position captured when this holder was bound, not one looked
        // up at click time.
        holder.itemView.setOnClickListener { this.delegate.clickItem(position) }
        holder.tvNameHouseProjects.text = items[position].nameproj
        // Holders are recycled, so these fields are reset first; otherwise a project with no kind
        // would keep the previous row's values.
        listOf(holder.tvNameModelProjects, holder.tvCostHouseProjects, holder.tvCountRoom, holder.tvCoutWash, holder.tvCountMeters).forEach { it.text = "" }

        // A project with an empty logo path skips the image request and clears the image.
        if(items[position].logoproj.isNotEmpty()) Picasso.with(context).load(items[position].logoproj.getUrl())
                .transform(RoundedTransformation(20, RoundedTransformation.Corners.TOP)).fit().centerCrop()
                .into(holder.ivPlaceProject, context.setCallBack(holder.ivPlaceProject))
        else { Picasso.with(context).cancelRequest(holder.ivPlaceProject); holder.ivPlaceProject.setImageDrawable(null) }

        // Cancelling before clearing stops an earlier load, started for a previous project in this
        // recycled view, from landing in it later.
        if(items[position].logo_builder.isNotEmpty()) Picasso.with(context).load(items[position].logo_builder.getUrl())
                .transform(RoundedTransformation(20, RoundedTransformation.Corners.TOP)).fit().centerCrop()
                .into(holder.ivBuildProject, context.setCallBack(holder.ivBuildProject))
        else { Picasso.with(context).cancelRequest(holder.ivBuildProject); holder.ivBuildProject.setImageDrawable(null) }

        // Only the first kind of the project fills the model, price, room, bathroom and area
        // fields; with no kind they stay blank.
        if(items[position].kindproj.isNotEmpty()){
            holder.tvNameModelProjects.text = items[position].kindproj[0].nameModel
            // The price is formatted with getCoinValue and prefixed with "$ ".
            holder.tvCostHouseProjects.text =  "$ " + items[position].kindproj[0].price_hou.getCoinValue()
            holder.tvCountRoom.text = items[position].kindproj[0].hab
            holder.tvCoutWash.text = items[position].kindproj[0].banhos

            // Html.fromHtml with a flags argument exists only from API 24; legacy mode renders the sup
            // tag, so 80 shows as 80 m².
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
                holder.tvCountMeters.text = Html.fromHtml(items[position].kindproj[0].area + " m<sup>2</sup>", Html.FROM_HTML_MODE_LEGACY)
            }else{
                @Suppress("DEPRECATION")
                holder.tvCountMeters.text = Html.fromHtml(items[position].kindproj[0].area + " m<sup>2</sup>")
            }

        }

        // Credit projects, marked through isCredit by the fragment, read statuscredict; all others
        // read statusshop.
        val status: Int = if(items[position].isCredit){
            items[position].statuscredict
        }else {
            items[position].statusshop
        }

        // Codes 0, 2, 3 and 4 all show the rejected circle and only code 1 shows the approved one;
        // any other code leaves the icon and label as they were.
        when (status) {
            0 -> {//  status 0 rechazado
                holder.ivApprovedProjects.setImageResource(R.drawable.circle_rejected)
                holder.tvApprovedProjects.text = context.getString(R.string.rejected)
            }
            1 -> {//  status 1 aprobado
                holder.ivApprovedProjects.setImageResource(R.drawable.circle_approved)
                holder.tvApprovedProjects.text = context.getString(R.string.approved)
            }
            2 -> {//  status 2 revisión
                holder.ivApprovedProjects.setImageResource(R.drawable.circle_rejected)
                holder.tvApprovedProjects.text = context.getString(R.string.in_revision)
            }
            3 -> {//  status 3 esperando cargue de documentos
                holder.ivApprovedProjects.setImageResource(R.drawable.circle_rejected)
                holder.tvApprovedProjects.text = context.getString(R.string.waitin_charge_documents)
            }
            4 -> {//  status 4 faltan documentos
                holder.ivApprovedProjects.setImageResource(R.drawable.circle_rejected)
                holder.tvApprovedProjects.text = context.getString(R.string.without_documents)
            }
        }
    }

    /**
     * The row count follows the list, which the fragment fills before attaching this adapter.
     */
    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Each child view is looked up once, when the holder is created, so binds reuse the references
     * without searching again.
     */
    class MyProjectsHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tvNameHouseProjects: TextView = itemView.findViewById<TextView>(R.id.tvNameHouseProjects)
        var tvNameModelProjects: TextView = itemView.findViewById<TextView>(R.id.tvNameModelProjects)
        var ivPlaceProject: ImageView = itemView.findViewById<ImageView>(R.id.ivPlaceProjects)
        var ivBuildProject: ImageView = itemView.findViewById<ImageView>(R.id.ivBuilderProjects)
        var tvCostHouseProjects: TextView = itemView.findViewById(R.id.tvCostHouseProjects)
        var ivApprovedProjects: ImageView = itemView.findViewById<ImageView>(R.id.ivApprovedProjects)
        var tvApprovedProjects: TextView = itemView.findViewById<TextView>(R.id.tvApprovedProjects)
        var tvCountRoom: TextView = itemView.findViewById(R.id.tvCountRoom)
        var tvCoutWash: TextView = itemView.findViewById(R.id.tvCountWc)
        var tvCountMeters: TextView = itemView.findViewById(R.id.tvCountSquareMeter)
    }
}
