/*
 * Shows a list of Project items in a RecyclerView, with one footer row after the last item.
 * getItemCount reports one more row than there are items, and getItemViewType marks only that last
 * row as type 1. onCreateViewHolder then inflates the footer layout for it and the project layout
 * for every other row, and onBindViewHolder fills only project rows. Each project row loads its
 * logos through Picasso from API_BASE_URL plus the stored path, shows the price, and picks the
 * heart icon from the favorite flag. Taps on the image or the heart reach the given
 * RecyclerViewClickListener together with the row's adapter position.
 */
package com.ralsanex.pvf.Presentation.FeaturedProperties.Implementations

import android.content.Context
import android.support.v4.content.res.ResourcesCompat
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.ralsanex.pvf.Models.Project
import com.ralsanex.pvf.R
import com.ralsanex.pvf.Utils.Constants
import com.ralsanex.pvf.Utils.RecyclerViewClickListener
import com.ralsanex.pvf.Utils.RoundedTransformation
import com.ralsanex.pvf.Utils.getCoinValue
import com.ralsanex.pvf.Utils.setCallBack
import com.squareup.picasso.Picasso

import java.util.ArrayList

class FeaturedPropertiesAdapter(private val context: Context,
                                private val items: ArrayList<Project>,
                                private val mListener: RecyclerViewClickListener)
    : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when(viewType) {
            0 -> {
                val layoutInflater = LayoutInflater.from(parent.context)
                val view = layoutInflater.inflate(R.layout.view_featured_properties, parent, false)
                FeaturedPropertiesHolder(view, mListener)
            }
            else -> {
                val layoutInflater = LayoutInflater.from(parent.context)
                val view = layoutInflater.inflate(R.layout.item_footer, parent, false)
                FooterHolder(view)
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if(holder is FeaturedPropertiesHolder) {
            // Both URLs are built on every bind, but each is loaded only when its stored path is
            // not blank.
            val imageProject = Constants.Connection.API_BASE_URL + items[position].logoproj
            val imageBuilder = Constants.Connection.API_BASE_URL + items[position].logo_builder
            // A blank logo path skips the Picasso load and clears that image, so a recycled row
            // shows nothing of the project it held before.
            val emptyImage = items[position].logoproj.isBlank()
            val emptyImageBuilder = items[position].logo_builder.isNullOrBlank()
            val isFavorite = items[position].favorite
            // The price is converted to Int, formatted by getCoinValue and prefixed with the
            // "desde $ " label.
            val cost = "desde $ " + items[position].basic_price.toInt().getCoinValue()
            holder.tvNameHouse.text = items[position].nameproj
            holder.tvCostHouse.text = cost
            if(!emptyImage)
                Picasso.with(context).load(imageProject)
                    .transform(RoundedTransformation(20, RoundedTransformation.Corners.TOP))
                    .fit()
                    .centerCrop()
                    .into(holder.ivPlace, context.setCallBack(holder.ivPlace))
            else {
                // Cancelling matters on a recycled holder, because a load still pending from an
                // earlier bind would otherwise land in this row later.
                Picasso.with(context).cancelRequest(holder.ivPlace)
                holder.ivPlace.setImageDrawable(null)
            }
            if(!emptyImageBuilder)
                Picasso.with(context).load(imageBuilder).into(holder.ivBuilder)
            else {
                Picasso.with(context).cancelRequest(holder.ivBuilder)
                holder.ivBuilder.setImageDrawable(null)
            }
            // Any nonzero favorite value counts as a favorite, so 1 and 2 both show the active
            // heart.
            if(isFavorite != 0){
                holder.ivFavorite.setImageDrawable(ResourcesCompat
                    .getDrawable(context.resources, R.drawable.ic_favorite_active, null))
            }else {
                holder.ivFavorite.setImageDrawable(ResourcesCompat
                    .getDrawable(context.resources, R.drawable.ic_favorite_empty, null))
            }
        }
    }

    // One extra row for the footer
    override fun getItemCount(): Int {
        return items.size+1
    }

    override fun getItemViewType(position: Int): Int {
        // With 3 items, positions 0 to 2 return 0 and position 3 returns 1 for the footer; an
        // empty list yields only the footer row.
        return if(position==items.size){
            1
        }else{
            0
        }
    }

    class FeaturedPropertiesHolder(itemView: View, var mListener: RecyclerViewClickListener?)
        : RecyclerView.ViewHolder(itemView), View.OnClickListener{
        var ivPlace = itemView.findViewById<ImageView>(R.id.ivPlace)
        var tvNameHouse = itemView.findViewById<TextView>(R.id.tvNameHouse)
        var tvCostHouse = itemView.findViewById<TextView>(R.id.tvCostHouse)
        var ivFavorite = itemView.findViewById<ImageView>(R.id.ivFavorite)
        var ivBuilder = itemView.findViewById<ImageView>(R.id.ivBuilder)
        /**
         * These fields hold Unit; the assignments exist only to register this holder as the click
         * listener at construction.
         */
        var clickIvPlace = ivPlace.setOnClickListener(this)
        var clickIvFavorite = ivFavorite.setOnClickListener(this)


        override fun onClick(v: View) {
            // The clicked view is passed so the listener can tell the image from the heart, and
            // the !! holds because the adapter always gives a non-null listener.
            this.mListener!!.onClick(v, adapterPosition)
        }
    }

    class FooterHolder(itemView: View): RecyclerView.ViewHolder(itemView)
}
