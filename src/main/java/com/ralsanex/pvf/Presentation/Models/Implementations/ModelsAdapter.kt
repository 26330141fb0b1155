/*
 * Binds a list of KindProject models to RecyclerView rows and adds one footer row after the last
 * model. getItemViewType marks the position equal to the list size as type 1. onCreateViewHolder
 * inflates the footer layout for that type and the model layout for type 0. onBindViewHolder fills
 * only model rows, with the photo gallery, room and bathroom counts, area, description and a
 * formatted price. Taps on a row's choose button go to the ModelsDelegate with that row's
 * position.
 */
package com.ralsanex.pvf.Presentation.Models.Implementations

import android.content.Context
import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import com.bluejamesbond.text.DocumentView
import com.ralsanex.pvf.Models.KindProject
import com.ralsanex.pvf.R
import com.ralsanex.pvf.Utils.getCoinValue

class ModelsAdapter(
        private var context: Context,
        private var items: ArrayList<KindProject>,
        private var delegate: ModelsDelegate) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), View.OnClickListener {
    /**
     * Any view type other than 0 gets a footer holder, and getItemViewType only ever returns 0 or
     * 1.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            0 -> ModelsHolder(LayoutInflater.from(parent.context).inflate(R.layout.view_models, parent, false))
            else -> FooterHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_footer, parent, false))
        }
    }

    /**
     * Footer holders fail the type check and are left unbound, so the footer only shows what its
     * layout already holds.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        try {
            if (holder is ModelsHolder) {
                // Only non-blank photo URLs are shown in the gallery
                val imageArrayList = items[position].photo
                        .filter { !it.photo.isBlank() }
                        .map { it.photo } as ArrayList<String>
                // With no usable photos, the gallery is left without an adapter.
                if (!imageArrayList.isEmpty()) {
                    // Because the adapter is set again on every bind, or cleared in the else
                    // branch, a recycled row does not keep showing the photos of the model it held
                    // before.
                    val imageAdapter = ImageAdapter(context, imageArrayList)
                    holder.vpGallery.adapter = imageAdapter
                } else holder.vpGallery.adapter = null

                holder.tvNameModel!!.text = items[position].nameModel
                holder.tvCountRoom.text = items[position].hab
                holder.tvCountWc.text = items[position].banhos
                holder.tvCountSquareMeter.text = items[position].area
                holder.tvCharacteristics.text = items[position].desc
                // Prices like "1.234.567,50" lose their dots and the cents after the comma, giving
                // 1234567. Only the first piso entry is read; with none, or a price that does not
                // parse, the price is left blank.
                holder.tvCostModel.text = items[position].piso.getOrNull(0)?.precio?.replace(".", "")?.substringBefore(",")?.toLongOrNull()?.let { "$ ${it.getCoinValue()}" } ?: ""
                // A new listener replaces the old one on every bind, so the delegate receives the
                // position this holder was last bound to.
                holder.btChooseType.setOnClickListener(object:View.OnClickListener{
                    override fun onClick(p0: View?) {
                        delegate.onClickButton(position)
                    }
                })
            }
        } catch (ex: Exception) {
        }
    }

    /**
     * The extra row is the footer: with 3 models the list has 4 rows.
     */
    override fun getItemCount(): Int {
        return (items.size + 1)
    }


    override fun onClick(v: View) {
        if (listener != null) {
            listener!!.onClick(v)
        }
    }

    /**
     * The views are looked up once, when the row is inflated. The !! on each lookup makes holder
     * creation fail if the layout lacks one of those ids.
     */
    class ModelsHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var vpGallery: ViewPager
        var tvCountRoom: TextView
        var tvCountWc: TextView
        var tvCountSquareMeter: TextView
        var tvCostModel: TextView
        var tvCharacteristics: DocumentView
        var btChooseType:Button
        var tvNameModel:TextView?

        init {
            vpGallery = itemView.findViewById<ViewPager>(R.id.vpGallery)!!
            tvCountRoom = itemView.findViewById<TextView>(R.id.tvCountRoom)!!
            tvCountWc = itemView.findViewById<TextView>(R.id.tvCountWc)!!
            tvCountSquareMeter = itemView.findViewById<TextView>(R.id.tvCountSquareMeter)!!
            tvCostModel = itemView.findViewById<TextView>(R.id.tvCostModel)!!
            tvCharacteristics = itemView.findViewById<DocumentView>(R.id.tvCharacteristics)!!
            btChooseType = itemView.findViewById<Button>(R.id.btChooseType)!!
            tvNameModel = itemView.findViewById(R.id.tvModelName)
        }
    }

    class FooterHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    private var listener: View.OnClickListener? = null
    /**
     * Only position items.size is type 1. With 3 models, positions 0 to 2 are type 0 and position
     * 3 is type 1. With an empty list, position 0 is the only row, and it is the footer.
     */
    override fun getItemViewType(position: Int): Int {
        return when (position) {
            items.size -> 1
            else -> 0
        }
    }
}
