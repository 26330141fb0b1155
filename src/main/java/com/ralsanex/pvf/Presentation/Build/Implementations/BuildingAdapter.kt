/*
 * Shows a building as a vertical list of floors, where each row holds its own horizontal list of
 * apartments built by ApartmentAdapter. Rows run from the top floor down, so getItemCount,
 * onBindViewHolder and the click handler all map a row to the floor list index
 * num_floor-1-position. At construction it reports the first non-empty floor to ticketDelegate. A
 * tap on an apartment passes that apartment's numero to the BuildDelegate.
 */
package com.ralsanex.pvf.Presentation.Build.Implementations

import android.annotation.SuppressLint
import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.ralsanex.pvf.Models.KindProject
import com.ralsanex.pvf.Models.Project
import com.ralsanex.pvf.Presentation.Build.Interfaces.BuildDelegate
import com.ralsanex.pvf.Presentation.Support.Interfaces.TicketDelegate
import com.ralsanex.pvf.R

class BuildingAdapter(private var context: Context, project: Project, private var kindProperty: Boolean, private var delegate: BuildDelegate,ticketDelegate: TicketDelegate) :
    RecyclerView.Adapter<BuildingAdapter.BuildingHolder>() {

    private var project: Project? = project

    init {
        val kindProject = project.getKindProject()
        // A kind must be selected, because getKindProject returns null when none is and the !!
        // then throws.
        val floorns = project.getFloors(kindProperty,kindProject!!.id_model)
        // Only the first non-empty floor is reported
        floorns.filter { it.size > 0 }.firstOrNull()?.let {
           // Turns the floor number into a row position, counted from the top. Example: num_floor
           // 5, piso 2 gives position 3.
           val position = project.num_floor!! - it[0].piso!!
           ticketDelegate.clickItem(position)
        }
    }
    override fun onBindViewHolder(holder: BuildingHolder, @SuppressLint("RecyclerView") position: Int) {
        holder.rvRow.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        holder.rvRow.setHasFixedSize(true)
        val kindProject = project!!.getKindProject()
        val floorns = project!!.getFloors(kindProperty,kindProject!!.id_model)
        // Example: num_floor 5 maps position 0 to floorns[4] and position 4 to floorns[0], so
        // floorns needs at least num_floor entries.
        val adapter = ApartmentAdapter(context, floorns[project!!.num_floor!!-1-position])
        holder.rvRow.adapter = adapter


        adapter.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The tapped view's position inside this floor's horizontal row picks the
                // apartment within that floor.
                val rowPosition = holder.rvRow.getChildAdapterPosition(v!!)
                val kindProject = project!!.getKindProject()
                // The floors are fetched again at tap time and indexed top-down, the same way as
                // in the binding above.
                delegate.apartmentSelected(project!!.getFloors(kindProperty,kindProject!!.id_model)[project!!.num_floor!!-1-position][rowPosition].numero)

            }

        })
    }

    // Returns the last selected kind of the project, or null if none is selected
    private fun Project.getKindProject(): KindProject? {
        var kindProject:KindProject? = null
         kindproj.filter { it.isSelected }.forEach {
             kindProject = it
         }
        return kindProject
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BuildingHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.item_row, parent, false)
        return BuildingHolder(v)
    }

    /**
     * There is one row per floor, so num_floor must be set before the list is shown.
     */
    override fun getItemCount() = project!!.num_floor!!

    class BuildingHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var rvRow: RecyclerView
        init {
            rvRow = itemView.findViewById(R.id.rvRow)
        }
    }
}
