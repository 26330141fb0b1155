/*
 * A property-search filter screen: it collects the user's choices into one shared ListProjects
 * request, sends it through RestUser, and receives replies through the IProxyListener callbacks,
 * told apart by RepositoriesTags. onResume builds the country spinner, the type and condition
 * chips and the price spinners on a background thread, posting each view change to the UI thread,
 * and it also requests the favorites. Picking a country requests its cities, and the LIST_CITIES
 * reply fills the city spinner. The apply button sends LIST_PROJECTS, and that reply opens
 * FeaturedPropertiesFragment with the results as JSON. Every selection callback writes into the
 * listProjects field, which the apply button then reads.
 */
package com.ralsanex.pvf.Presentation.FeaturedProperties.Implementations

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.support.design.widget.TextInputEditText
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.Spinner
import com.ralsanex.evapartner.Presentation.Drawer.DrawerMenu
import com.ralsanex.pvf.Models.BaseModel
import com.ralsanex.pvf.Models.City
import com.ralsanex.pvf.Models.Country
import com.ralsanex.pvf.Models.ListProjects
import com.ralsanex.pvf.Models.Project
import com.ralsanex.pvf.Models.User
import com.ralsanex.pvf.Presentation.Base.Implementations.BaseFragment
import com.ralsanex.pvf.Presentation.Support.Interfaces.TicketDelegate
import com.ralsanex.pvf.R
import com.ralsanex.pvf.Repositories.Connection.IProxyListener
import com.ralsanex.pvf.Repositories.Production.RestUser
import com.ralsanex.pvf.Utils.Constants
import com.ralsanex.pvf.Utils.getCoinValue
import com.ralsanex.pvf.Utils.countries
import com.ralsanex.pvf.Utils.userSystem
import com.ralsanex.pvf.Utils.setAdapter
import com.ralsanex.pvf.Utils.listFavorites
import com.google.gson.Gson
import java.util.ArrayList

/**
 * Implements IProxyListener so that each RestUser call made with this fragment as listener
 * delivers its result to onProxyResponse or onProxyArray.
 */
class FilterFragment : BaseFragment(), IProxyListener {

    private var mListener: OnFragmentInteractionListener? = null

    /**
     * Copied from the activity in onResume; a position in the country spinner indexes straight
     * into this list.
     */
    var countries:ArrayList<Country>? = null

    /**
     * Filled by the LIST_CITIES reply; a position in the city spinner indexes into this list.
     */
    var listCities:ArrayList<City>? = null
    /**
     * Holds the latest LIST_PROJECTS reply, which is serialized to JSON for the results fragment.
     */
    private var listServerProject:ArrayList<Project>? = null
    /**
     * The filter request built up across callbacks; nothing in this class recreates it, so choices
     * carry over between onResume calls.
     */
    var listProjects:ListProjects = ListProjects()

    /**
     * Replaced by each LIST_FAVORITES reply and copied onto the activity.
     */
    private var listFavorites:ArrayList<Project> = ArrayList()

    /**
     * Serve both as chip labels and as the stored tyep_pro values.
     */
    val listHouseTypes = listOf("Casa", "Apartamento", "Lote", "Bodega", "Local", "Oficina")
    val listStatusHouse = listOf("Sobre planos", "Nuevo", "Usado")
    val statusHouseValues = listOf("Planos", "Nuevo", "Usado")

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_filter, container, false)

        return view
    }

    /**
     * The host must implement OnFragmentInteractionListener, or attaching throws a
     * RuntimeException; a null context throws at the !! instead.
     */
    override fun onAttach(context: Context?) {
        super.onAttach(context)
        if (context is OnFragmentInteractionListener) {
            mListener = context
        } else {
            throw RuntimeException(context!!.toString() + " must implement OnFragmentInteractionListener")
        }
    }

    override fun onDetach() {
        super.onDetach()
        mListener = null
    }

    /**
     * Has no members; its only use is the type check in onAttach.
     */
    interface OnFragmentInteractionListener {
    }

    override fun onResume() {
        super.onResume()
        drawerMenu.showProgress(null)
        // Data is prepared off the main thread, and every view change is sent back through
        // runOnUiThread.
        Thread(Runnable {
            val userSystem:User = activity!!.userSystem!!
            // When id_country is 0, no country spinner is built and a not_profile warning is
            // shown; the chips and price spinners are still set up.
            if(userSystem.id_country != 0){
                countries = activity!!.countries
                if(countries != null){
                    val list = ArrayList<String>()
                    // Names are added in the order of countries, so spinner positions line up with
                    // list indexes.
                    countries!!.forEach { country: Country -> list.add(country.name_country) }
                    activity?.runOnUiThread(Runnable {
                        try {
                            val spinner: Spinner = view!!.findViewById(R.id.spCountry)
                            spinner.setAdapter(list, object : TicketDelegate {
                                override fun clickItem(position: Int) {
                                    val spinner: Spinner = view!!.findViewById(R.id.spCountry)
                                    // Clears the highlight on the currently selected item view.
                                    if(spinner.selectedView != null){
                                        val spinner: Spinner = view!!.findViewById(R.id.spCountry)
                                        spinner.selectedView.setBackgroundColor(Color.TRANSPARENT)
                                    }
                                    drawerMenu.showProgress(null)
                                    // A City with only id_country set acts as the query; the
                                    // cities come back in onProxyArray under LIST_CITIES.
                                    val city = City()
                                    city.id_country = countries!![position].id_country
                                    RestUser().city(activity!!, this@FilterFragment, city, Constants.RepositoriesTags.LIST_CITIES)
                                }
                            })
                        }catch (e:Exception){
                            Log.e("Error ", "Kill Fragment")
                        }
                    })
                }
            }else{
                drawerMenu.showDialog(Constants.DialogType.WARNING, getString(R.string.not_profile), Constants.DialogTags.NOT_PROFILE)
            }
            activity?.runOnUiThread(Runnable {
                try {
                    val rvTypeHouse:RecyclerView = view!!.findViewById(R.id.rvTypeHouse)
                    rvTypeHouse.layoutManager = LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false)
                    rvTypeHouse.adapter = ItemAdapter(listHouseTypes, object : TicketDelegate {
                        override fun clickItem(position: Int) {
                            // Each chip click toggles its type. Example: with [Casa], clicking
                            // Casa removes it and leaves an empty list, while clicking Lote gives
                            // [Casa, Lote].
                            if(listProjects.tyep_pro.isNullOrEmpty()){
                                listProjects.tyep_pro = arrayListOf(listHouseTypes[position])
                            }else{
                                var repeat = false
                                // filter returns a new list, so removing from tyep_pro inside
                                // forEach does not change the list being looped over.
                                listProjects.tyep_pro!!.filter{data -> data == listHouseTypes[position]}.forEach { value ->
                                    repeat = true
                                    listProjects.tyep_pro!!.remove(value)
                                }

                                if(!repeat)
                                    listProjects.tyep_pro!!.add(listHouseTypes[position])
                            }
                        }
                    })

                    val rvCategory:RecyclerView = view!!.findViewById(R.id.rvCategory)
                    rvCategory.layoutManager = LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false)
                    rvCategory.adapter = ItemAdapter(listStatusHouse, object : TicketDelegate {
                        override fun clickItem(position: Int) {
                            if(listProjects.type_inmu.isNullOrEmpty()){
                                // The chips display listStatusHouse, but the value stored is the
                                // entry at the same index in statusHouseValues. Both lists must
                                // keep the same length and order.
                                listProjects.type_inmu = arrayListOf(statusHouseValues[position])
                            }else{
                                var repeat = false
                                // Same toggle as for types, keyed by the stored value, not by the
                                // label shown.
                                listProjects.type_inmu!!.filter{data -> data == statusHouseValues[position]}.forEach { value ->
                                    repeat = true
                                    listProjects.type_inmu!!.remove(value)
                                }

                                if(!repeat)
                                    listProjects.type_inmu!!.add(statusHouseValues[position])
                            }
                        }
                    })
                } catch (e: Exception) {
                    Log.e("Error ", "Kill Fragment")
                }
            })

            // Price options in millions, from 50 to 3000
            val listDesde = ArrayList<String>()
            (50..3000).forEach { i -> listDesde.add("$ " + (i * 1000000L).getCoinValue() + " COP")  }
            // The Desde list holds 2951 entries, so position p stands for (p + 50) million.
            activity?.runOnUiThread(Runnable {
                try {
                    val spDesde:Spinner = view!!.findViewById(R.id.spDesde)
                    spDesde.setAdapter(listDesde, object : TicketDelegate{
                        override fun clickItem(position: Int) {
                            // Position 0 gives 50,000,000 and position 10 gives 60,000,000.
                            listProjects.precioMe = ((position + 50) * 1000000L)
                            // Captured so that the Hasta callback can turn its own position back
                            // into millions.
                            val startValue = position + 50

                            // Picking a new minimum rebuilds the Hasta list so that it starts at
                            // that minimum, which keeps the maximum from falling below it.
                            val listHasta = ArrayList<String>()
                            ((position + 50)..3000).forEach { i -> listHasta.add("$ " + (i * 1000000L).getCoinValue() + " COP")  }

                            val spHasta:Spinner = view!!.findViewById(R.id.spHasta)
                            spHasta.setAdapter(listHasta, object : TicketDelegate{
                                override fun clickItem(position: Int) {
                                    // Example: with Desde at position 10 (startValue 60), Hasta
                                    // position 5 gives 65,000,000.
                                    listProjects.precioMa = ((startValue + position) * 1000000L)
                                }
                            })
                        }

                    })
                }catch (e:Exception){
                    Log.e("Error ", "Kill Fragment")
                }
            })
            try {
                // Sends the accumulated filter when the button is pressed.
                view!!.findViewById<Button>(R.id.btApplyFilters).setOnClickListener(object : View.OnClickListener {
                    override fun onClick(p0: View?) {
                        try {
                            // An empty rooms field sets hab to null; text that is not a number
                            // throws NumberFormatException, and the catch shows the filter_failed
                            // dialog.
                            if (this@FilterFragment.view!!.findViewById<TextInputEditText>(R.id.etRooms).text.toString().length > 0)
                                listProjects.hab = view!!.findViewById<TextInputEditText>(R.id.etRooms).text.toString().toInt()
                            else
                                listProjects.hab = null

                            // start is set to 0 on every apply, and the current user's iduser is
                            // attached.
                            listProjects.start = 0
                            listProjects.iduser = activity!!.userSystem!!.iduser

                            // Type lists emptied by toggling are sent as null instead of as empty
                            // lists.
                            if(listProjects.tyep_pro?.size == 0)
                                listProjects.tyep_pro = null
                            if(listProjects.type_inmu?.size == 0)
                                listProjects.type_inmu = null

                            drawerMenu.showProgress(null)
                            // The results arrive in onProxyArray under LIST_PROJECTS.
                            RestUser().getListProjects(getContext(), this@FilterFragment, listProjects, Constants.RepositoriesTags.LIST_PROJECTS)
                        } catch (e: Exception) {
                            drawerMenu.showDialog(Constants.DialogType.ERROR, getString(R.string.filter_failed), Constants.DialogTags.ERROR)
                        }
                    }
                })
            }catch (e:Exception){
                Log.e("Error ", "Kill Fragment")
            }

            // Closes the progress shown at the top of onResume once the setup work has been
            // posted.
            activity?.runOnUiThread(Runnable {
                try {
                    drawerMenu.closeProgress()
                }catch (e:Exception){
                    Log.e("Error ", "Kill Fragment")
                }
            })
        }).start()

        // A separate local request holding only iduser, so the favorites call leaves the shared
        // filter field untouched; it runs on the calling thread while the background thread works.
        val listProjects = ListProjects()
        listProjects.iduser = context.userSystem!!.iduser
        RestUser().getListFavorites(context, this, listProjects, Constants.RepositoriesTags.LIST_FAVORITES)
    }

    /**
     * The reply is ignored; the only effect is to close the progress indicator.
     */
    override fun onProxyResponse(objectResponse: BaseModel, tag: Constants.RepositoriesTags) {
        try{
            drawerMenu.closeProgress()
        }catch (e:Exception){

        }
    }

    /**
     * Dispatches on tag, and each branch does its work on the UI thread.
     */
    override fun onProxyArray(objectResponse: ArrayList<BaseModel>, tag: Constants.RepositoriesTags) {
        when(tag){
            Constants.RepositoriesTags.LIST_FAVORITES -> {
                activity!!.runOnUiThread(Runnable {
                    // An unchecked cast; the reply's elements are taken to be Project.
                    listFavorites = objectResponse as ArrayList<Project>
                    activity!!.listFavorites = listFavorites
                })
            }
            Constants.RepositoriesTags.LIST_PROJECTS -> {
                activity!!.runOnUiThread(Runnable {
                    drawerMenu.closeProgress()

                    listServerProject = objectResponse as ArrayList<Project>

                    // The results fragment gets the list as a JSON string under
                    // Constants.Keys.LIST_PROJECTS, plus a title, and is shown through the
                    // DrawerMenu host.
                    val fragment = FeaturedPropertiesFragment()
                    val bundle = Bundle()
                    bundle.putSerializable(Constants.Keys.LIST_PROJECTS, Gson().toJson(listServerProject))
                    bundle.putString(Constants.Keys.TITLE, getString(R.string.filter_house))
                    fragment.arguments = bundle

                    (activity as DrawerMenu).inflateFragmentOutBack(fragment, Constants.Tags.FEATURE_PROPERTIES, getString(R.string.filter_house))
                })
            }
            Constants.RepositoriesTags.LIST_CITIES -> {
                try {
                    activity!!.runOnUiThread(Runnable {
                        try {
                            drawerMenu.closeProgress()

                            // Rebuilt each time a country is picked, so the city spinner always
                            // matches the latest country request.
                            listCities = objectResponse as ArrayList<City>
                            if(listCities != null){
                                val arrayList = ArrayList<String>()
                                listCities!!.forEach { city -> arrayList.add(city.namecity) }

                                val spCities:Spinner = view!!.findViewById(R.id.spCity)
                                spCities.setAdapter(arrayList, object : TicketDelegate{
                                    override fun clickItem(position: Int) {
                                        // Only the chosen city's idcity goes into the request; the
                                        // country itself is never stored in listProjects.
                                        listProjects.idcity = listCities!![position].idcity
                                    }
                                })
                            }
                        }catch (e:Exception){
                        }
                    })
                }catch (e:Exception){
                    Log.e("Error ", "Kill Fragment")
                }

            }
        }
    }
}
