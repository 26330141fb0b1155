/*
 * Shows one project, picked by index from a project list in the arguments, as a single-column
 * RecyclerView that switches between exterior and interior views. Drawing the fragment reads the
 * arguments, wires the two tabs and the navigation button, and then shows the exterior view first.
 * Selecting an apartment changes the isSelected flags inside the shared project list and refreshes
 * the adapter. Navigating away turns that list into JSON and passes it, the index and any drafts
 * to a PropertyDetailsFragment.
 */
package com.ralsanex.pvf.Presentation.Build.Implementations

import android.content.Context
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.content.res.ResourcesCompat
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import com.ralsanex.pvf.Models.Project
import com.ralsanex.pvf.Presentation.Base.Implementations.BaseActivity
import com.ralsanex.pvf.Presentation.Base.Implementations.BaseFragment
import com.ralsanex.pvf.Presentation.Build.Interfaces.BuildDelegate
import com.ralsanex.pvf.Presentation.Build.Interfaces.IBuildView
import com.ralsanex.pvf.Presentation.PropertyDetails.Implementations.PropertyDetailsFragment
import com.ralsanex.pvf.Presentation.Support.Interfaces.TicketDelegate
import com.ralsanex.pvf.R
import com.ralsanex.pvf.Utils.Constants
import com.ralsanex.pvf.Utils.getArrayList
import com.google.gson.Gson

class BuildFragment : BaseFragment(), IBuildView, BuildDelegate, TicketDelegate {
    /**
     * Index into listProjects of the project on screen; it is also forwarded to the next fragment.
     */
    private var position:Int = 0
    /**
     * Last item index reported by clickItem; each rebuilt adapter scrolls back to it, so switching
     * tabs keeps the place.
     */
    private var positionScroll:Int = 0
    var fActivity: BaseActivity?= null
    private var listProjects:ArrayList<Project>  = ArrayList()
    private var mListener: OnBuildListener? = null
    var adapter: BuildingAdapter?=null


    /**
     * Takes the Context from the host activity and, as a side effect, stores it in mListener. A
     * host that does not implement OnBuildListener, or no activity at all, throws a
     * RuntimeException.
     */
    override fun getContext():Context{
        val context = activity
        if (context is OnBuildListener) {
            mListener = context
        } else {
            throw RuntimeException(context.toString() + " must implement OnBuildListener")
        }
        return context
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The presenter's constructor calls getContext, so the host check already runs here.
        presenter = BuildPresenter(this)

    }


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_build, container, false)

        // Evaluated only for its side effect: it sets mListener, or throws, before the activity is
        // cast.
        context
        fActivity = activity as BaseActivity
        container?.removeAllViews()
        listProjects = arguments!!.getArrayList(Constants.Keys.LIST_PROJECTS, Project::class.java)
        position = arguments!!.getInt("position")


        view.findViewById<TextView>(R.id.tvInteriors).setOnClickListener {
            view.findViewById<TextView>(R.id.tvExterior).background = ResourcesCompat.getDrawable(resources, R.drawable.bg_bt_black_border, null)
            view.findViewById<TextView>(R.id.tvInteriors).background = ResourcesCompat.getDrawable(resources, R.drawable.bg_bt_pink_border, null)
            floors(view,true)
        }
        view.findViewById<TextView>(R.id.tvExterior).setOnClickListener {
            view.findViewById<TextView>(R.id.tvExterior).background = ResourcesCompat.getDrawable(resources, R.drawable.bg_bt_pink_border, null)
            view.findViewById<TextView>(R.id.tvInteriors).background = ResourcesCompat.getDrawable(resources, R.drawable.bg_bt_black_border, null)
            floors(view,false)

        }

        view.findViewById<Button>(R.id.btChooseApartment).setOnClickListener {
            inflateFragmentPosition(
                PropertyDetailsFragment(),
                Constants.DialogTags.PROPERTY_DETAILS, position
            )
        }

        // The initial state matches the exterior tab: exterior pink, interiors black, and the
        // adapter built with typeBuilding false.
        view.findViewById<TextView>(R.id.tvExterior).background = ResourcesCompat.getDrawable(resources, R.drawable.bg_bt_pink_border, null)
        view.findViewById<TextView>(R.id.tvInteriors).background = ResourcesCompat.getDrawable(resources, R.drawable.bg_bt_black_border, null)
        floors(view,false)


        return view
    }

    /**
     * Builds a new BuildingAdapter for the current project on each call, passes this fragment as
     * both delegates, and restores the scroll to positionScroll.
     */
    private fun floors(view:View, typeBuilding:Boolean){
        adapter = BuildingAdapter(
            context,
            listProjects[position], typeBuilding, this, this
        )
        view.findViewById<RecyclerView>(R.id.rvBuilding).layoutManager =
            GridLayoutManager(context, 1)
        view.findViewById<RecyclerView>(R.id.rvBuilding).adapter = adapter
        view.findViewById<RecyclerView>(R.id.rvBuilding).scrollToPosition(positionScroll)

    }

    /**
     * Flags every floor, across all kinds of the current project, whose numero equals number, and
     * clears the rest. Duplicates are all flagged: with 101 and 102 in kind 0 and 101 in kind 1,
     * selecting 101 flags two floors.
     */
    override fun apartmentSelected(number:String) {
        for (i in 0 until listProjects[position].kindproj.size) {
            for (j in 0 until listProjects[position].kindproj[i].piso.size) {
                listProjects[position].kindproj[i].piso[j].isSelected =
                    number == listProjects[position].kindproj[i].piso[j].numero
            }
        }

        if(adapter!= null){
            adapter!!.notifyDataSetChanged()
        }
    }

    //region navegation
    private fun inflateFragmentPosition(f: Fragment, tag: String, position: Int) {
        // Stores the index, the project list as a Gson JSON string and, when present, the current
        // drafts entry, then opens the fragment through drawerMenu under the detail title.
        val args = Bundle()
        args.putInt("position", position)
        args.putString(Constants.Keys.LIST_PROJECTS, Gson().toJson(listProjects))
        if (arguments!!.getSerializable(Constants.Keys.DRAFTS) != null) {
            args.putSerializable(
                Constants.Keys.DRAFTS,
                arguments!!.getSerializable(Constants.Keys.DRAFTS)
            )

        }
        f.arguments = args
        drawerMenu.inflateFragmentReverse(f, tag, getString(R.string.detail_huouse))

    }

    /**
     * Marker interface the host activity must implement, or getContext throws.
     */
    interface OnBuildListener{

    }

    /**
     * Back navigation opens property details with the same index, just as the choose-apartment
     * button does.
     */
    override fun clickBackPressed() {
        inflateFragmentPosition(
            PropertyDetailsFragment(),
            Constants.DialogTags.PROPERTY_DETAILS, position
        )
    }


    override fun clickItem(position: Int) {
        try{
            positionScroll=position

        }catch (e:Exception){}
    }
    //endregion
}
