/*
 * Runs a projects screen inside a DrawerMenu activity. The user picks a country and then a city,
 * searches projects for that city, and can open favorites, owned projects and drafts. A
 * ProjectsPresenter created in onCreate fetches the data and calls back successProjectsList,
 * successFavoriteList and successListMyProjects. These callbacks enable or disable the matching
 * buttons and open FeaturedPropertiesFragment or MyProjectsFragment. Cities come from RestUser
 * with this fragment as the IProxyListener: onProxyArray fills the city spinner, and the search
 * button reads the citySelected it stores. onResume repeats all of this each time the screen
 * returns.
 */
package com.ralsanex.pvf.Presentation.Projects.Implementations

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.support.v4.content.res.ResourcesCompat
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.Spinner
import android.widget.TextView

import com.ralsanex.evapartner.Presentation.Drawer.DrawerMenu
import com.ralsanex.pvf.Models.BaseModel
import com.ralsanex.pvf.Models.City
import com.ralsanex.pvf.Models.Country
import com.ralsanex.pvf.Models.Draft
import com.ralsanex.pvf.Models.MyProjects
import com.ralsanex.pvf.Models.Project
import com.ralsanex.pvf.Presentation.Base.Implementations.BaseFragment
import com.ralsanex.pvf.Presentation.FeaturedProperties.Implementations.FeaturedPropertiesFragment
import com.ralsanex.pvf.Presentation.MyProjects.Implementations.MyProjectsFragment
import com.ralsanex.pvf.Presentation.Profile.ProfileFragment
import com.ralsanex.pvf.Presentation.Projects.Interfaces.IProjectsPresenter
import com.ralsanex.pvf.Presentation.Projects.Interfaces.IProjectsView
import com.ralsanex.pvf.Presentation.Support.Interfaces.TicketDelegate
import com.ralsanex.pvf.R
import com.ralsanex.pvf.Repositories.Connection.IProxyListener
import com.ralsanex.pvf.Repositories.Persistence.PreferencesManager
import com.ralsanex.pvf.Repositories.Production.RestUser
import com.ralsanex.pvf.Utils.Constants.DialogTags
import com.ralsanex.pvf.Utils.Constants.DialogType
import com.ralsanex.pvf.Utils.Constants.Keys.Companion.DRAFTS
import com.ralsanex.pvf.Utils.Constants.Keys.Companion.LIST_PROJECTS
import com.ralsanex.pvf.Utils.Constants.Keys.Companion.MY_PROJECTS
import com.ralsanex.pvf.Utils.Constants.Keys.Companion.TITLE
import com.ralsanex.pvf.Utils.Constants.RepositoriesTags
import com.ralsanex.pvf.Utils.Constants.Tags
import com.ralsanex.pvf.Utils.countries
import com.ralsanex.pvf.Utils.drafts
import com.ralsanex.pvf.Utils.getDrawableCompat
import com.ralsanex.pvf.Utils.userSystem
import com.ralsanex.pvf.Utils.setAdapter
import com.ralsanex.pvf.Utils.setDrawerStart
import com.ralsanex.pvf.Utils.listFavorites
import com.google.gson.Gson

class ProjectsFragment : BaseFragment(), IProjectsView,IProxyListener {
    /**
     * Assigned only as a side effect of getContext, when the host activity implements
     * OnProjectsListener.
     */
    private var mListener: OnProjectsListener? = null
    /**
     * Holds the cities of the last picked country, in the same order as the city spinner items.
     */
    var listCities: ArrayList<City>? = null
    /**
     * Stays null until a city spinner item is clicked, and the search button does nothing while it
     * is null.
     */
    var citySelected : City? = null
    private var listDrafts: ArrayList<Draft>? = null
    private var listProject: ArrayList<Project>? = null
    private var favoriteList: ArrayList<Project>? = null
    private var countries: ArrayList<Country>? = null
    private var myProjects: MyProjects? = null

    /**
     * Returns the host activity and records it in mListener on each call. An activity that does
     * not implement OnProjectsListener makes this throw a RuntimeException, and so does a null
     * activity once the fragment is detached. Every read of context therefore depends on that
     * interface.
     */
    override fun getContext(): Context {
        val context=activity
        if (context is OnProjectsListener)
            mListener = context
        else
            throw RuntimeException(context.toString() + " must implement OnProjectsListener")
        return context
    }

    /**
     * The cast holds only after onCreate has assigned a ProjectsPresenter.
     */
    private val projectsPresenter: IProjectsPresenter
        get() = presenter as IProjectsPresenter

    /**
     *
     *inicicialización de la clase
     *
     * Inicializar el presentador
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        presenter = ProjectsPresenter(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {

        val rootView = inflater.inflate(R.layout.fragment_projects, container, false)

        // Reading context here runs the OnProjectsListener check in getContext as soon as the view
        // is built.
        val context=context

        return rootView
    }

    override fun onDialogOkClick(tag: String) {
        super.onDialogOkClick(tag)
        // setViews raises the NOT_PROFILE warning when the user has no country, so confirming it
        // opens the profile screen, where a country can be set.
        if (tag==DialogTags.NOT_PROFILE)
        {
            drawerMenu.inflateFragment(ProfileFragment(),Tags.MY_PROFILE,getString(R.string.myProfile))
        }

    }

    interface OnProjectsListener {

    }

    //--------------------------------------------------------------------------------------------
    //IProjectsView

    override fun successProjectsList(projectsList: ArrayList<Project>) {
        // The progress closed here is the one the search button showed before asking the presenter
        // for projects.
        this.listProject = projectsList
        (activity as DrawerMenu).closeProgress()
        inflateFragmentProject(listProject!!, getString (R.string.filter_house))
    }

    /**
     * Works like inflateFragmentProject but also attaches the drafts as JSON when listDrafts is
     * set. The drafts button uses this path, so the next screen receives both the projects and
     * their drafts.
     */
    fun inflateFragment(projectsList: ArrayList<Project>, title: String) {
        val fragment = FeaturedPropertiesFragment()
        val bundle = Bundle()
        // The bundle value is a JSON String stored through putSerializable, not the list object
        // itself.
        bundle.putSerializable(LIST_PROJECTS, Gson().toJson(projectsList))
        if(listDrafts !=null)
            bundle.putSerializable(DRAFTS, Gson().toJson(listDrafts))
        // Only makes favoriteList non-null; it is not added to the bundle. A later onResume passes
        // the empty list to successFavoriteList, which disables the favorites button.
        if (favoriteList != null)
        else
            favoriteList = ArrayList()
        bundle.putString(TITLE, title)

        fragment.arguments = bundle

        (activity as DrawerMenu).inflateFragment(fragment, Tags.FEATURE_PROPERTIES, title)

    }
    fun inflateFragmentProject(projectsList: ArrayList<Project>, title: String) {
        val fragment = FeaturedPropertiesFragment()
        val bundle = Bundle()
        bundle.putSerializable(LIST_PROJECTS, Gson().toJson(projectsList))
        if (favoriteList != null)
        else
            favoriteList = ArrayList()
        bundle.putString(TITLE, title)

        fragment.arguments = bundle
        (activity as DrawerMenu).inflateFragment(fragment, Tags.FEATURE_PROPERTIES, title)

    }

    /**
     * An empty list shows the empty icon and disables the favorites button. A non-empty list is
     * saved to preferences, shows the active icon and, on click, opens as a project list under the
     * favorites title.
     */
    override fun successFavoriteList(favoriteList: ArrayList<Project>) {
        try {
            this.favoriteList = favoriteList
            // Also keeps the list on the activity through the listFavorites extension.
            activity!!.listFavorites = favoriteList
            var favoriteIcon: Drawable
            if (favoriteList.isEmpty()) {
                //Iniciar en unbaled
                favoriteIcon = ResourcesCompat.getDrawable(resources, R.drawable.ic_favorite_empty, null)!!
                requireView().findViewById<Button>(R.id.btFavoriteProperties).isEnabled=false
            }
            else {
                //Inicialis clicable
                favoriteIcon = ResourcesCompat.getDrawable(resources, R.drawable.ic_favorite_active, null)!!
                PreferencesManager().setListFavorites(favoriteList,context)
                // The listener captures this call's list, so each later response replaces it with
                // fresh data.
                requireView().findViewById<Button>(R.id.btFavoriteProperties).setOnClickListener {
                    inflateFragmentProject(
                        favoriteList,
                        getString(R.string.favorites)
                    )
                }
                requireView().findViewById<Button>(R.id.btFavoriteProperties).isEnabled=true
            }
            requireView().findViewById<Button>(R.id.btFavoriteProperties).setCompoundDrawablesWithIntrinsicBounds(favoriteIcon, null, null, null)
        }
        catch (e:Exception)
        {
            Log.e("Exception ", "Kill Fragment")
        }
    }

    override fun successListMyProjects(myProjects: MyProjects) {
        try {
            this.myProjects = myProjects
            val myProjectsIcon: Drawable
            // The button is disabled only when both compras and creditos are empty; for example, 0
            // compras and 2 creditos still enables it.
            if (myProjects.compras.isEmpty() && myProjects.creditos.isEmpty()) {
                //Iniciar en unbaled
                myProjectsIcon = ResourcesCompat.getDrawable(
                    resources,
                    R.drawable.ic_my_projects_empty,
                    null
                )!!
                requireView().findViewById<Button>(R.id.btMyProjects).isEnabled = false
            } else {
                //Inicialis clicable
                myProjectsIcon = ResourcesCompat.getDrawable(
                    resources,
                    R.drawable.ic_my_projects_active,
                    null
                )!!
                requireView().findViewById<Button>(R.id.btMyProjects).setOnClickListener {
                    val fragment = MyProjectsFragment()
                    val bundle = Bundle()
                    // Reads this.myProjects at click time, so MyProjectsFragment receives the most
                    // recent response as a Serializable.
                    bundle.putSerializable(MY_PROJECTS, this.myProjects)
                    fragment.arguments = bundle
                    drawerMenu.inflateFragment(
                        fragment,
                        MY_PROJECTS,
                        getString(R.string.my_projects)
                    )

                }
                requireView().findViewById<Button>(R.id.btMyProjects).isEnabled = true
            }
            requireView().findViewById<Button>(R.id.btMyProjects).setCompoundDrawablesWithIntrinsicBounds(myProjectsIcon, null, null, null)
            closeProgress()
        }
        catch (e:Exception)
        {
            Log.e("Exception ", "Kill Fragment")
        }
    }

    /**
     * Cities normally arrive through onProxyArray. A single-object reply for LIST_CITIES only
     * dismisses the progress shown when a country was picked, and other tags are ignored.
     */
    override fun onProxyResponse(objectResponse: BaseModel, tag: RepositoriesTags) {
        when(tag)
        {
            RepositoriesTags.LIST_CITIES ->
            {
                // View work is posted with runOnUiThread so it runs on the main thread whichever
                // thread the proxy calls back from.
                activity!!.runOnUiThread{
                    drawerMenu.closeProgress()
                }
            }
        }
    }

    override fun onProxyArray(objectResponse: ArrayList<BaseModel>, tag: RepositoriesTags) {
        when(tag)
        {
            RepositoriesTags.LIST_CITIES ->
            {
                activity!!.runOnUiThread{
                    try{
                        drawerMenu.closeProgress()
                        // The unchecked cast assumes the list holds City items. Any failure in
                        // this block, including a missing view, is dropped by the empty catch.
                        listCities=objectResponse as ArrayList<City>

                        if (listCities!=null)
                        {
                            val cities = listCities!!.map { it.namecity }

                            view!!.findViewById<Spinner>(R.id.spCity).setAdapter(cities, object : TicketDelegate {
                                override fun clickItem(position: Int) {
                                    // Spinner items are mapped from listCities in order, so
                                    // position maps straight back; for example, position 2 selects
                                    // the third city.
                                    citySelected = listCities!![position]
                                }
                            })
                        }

                    }
                    catch(w: Exception){}
                }
            }
        }
    }

    //--------------------------------------------------------------------------------------------
    override fun onResume() {
        super.onResume()
        drawerMenu.findViewById<TextView>(R.id.tvTitle).text = getString ( R.string.projects_m)
        // Re-applies favorites cached from a previous response, so the button shows a state before
        // the new request answers.
        if (favoriteList!=null)
            successFavoriteList(favoriteList!!)
        // Both requests answer through successFavoriteList and successListMyProjects.
        projectsPresenter.getListFavorites()
        projectsPresenter.getListMyProjects()
        validateDrafts()
        setViews()

    }
    private fun setViews()
    {
        // The user is forced non-null. An id_country of 0 leaves the country spinner unbuilt and
        // shows the NOT_PROFILE warning instead.
        val user=activity!!.userSystem
        if (user!!.id_country==0)
        {
            drawerMenu.showDialog(DialogType.WARNING,getString(R.string.not_profile),DialogTags.NOT_PROFILE)
        }
        else
        {

            countries = activity!!.countries
            if (countries!=null){
                val countriesNames = countries!!.map { it.name_country }
                requireView().findViewById<Spinner>(R.id.spCountry).setAdapter(countriesNames, object : TicketDelegate {
                    override fun clickItem(position: Int) {
                        if (requireView().findViewById<Spinner>(R.id.spCountry).selectedView!=null)
                            // Clears the background of the chosen country's view before the city
                            // request starts.
                            requireView().findViewById<Spinner>(R.id.spCountry).selectedView.setBackgroundColor(Color.TRANSPARENT)
                        drawerMenu.showProgress(null)
                        val param = City()
                        // For countries [A with id 3, B with id 7], picking position 1 requests
                        // the cities of country 7. The reply reaches onProxyArray because this
                        // fragment is passed as the listener.
                        param.id_country = countries!![position].id_country
                        val restUser = RestUser()
                        restUser.city(activity!!,this@ProjectsFragment, param, RepositoriesTags.LIST_CITIES)
                    }
                })
            }

        }
        // The listener is set whether or not a country was available, but it acts only after a
        // city has been chosen. The progress it shows is closed by successProjectsList.
        requireView().findViewById<Button>(R.id.btSearchProjects).setOnClickListener{
            if (citySelected!=null)
            {
                (activity as DrawerMenu).showProgress(null)
                projectsPresenter.getListProjects(citySelected!!.idcity)
            }
        }
    }

    /**
     * Null drafts leave the button as it was. An empty list shows the inactive icon and disables
     * the button, and any list with entries enables it.
     */
    private fun validateDrafts() {
        try {
            listDrafts = activity!!.drafts
            if (listDrafts != null) {
                if (listDrafts!!.size <= 0) {
                    requireView().findViewById<Button>(R.id.btWatchDraft).setDrawerStart(drawable = activity!!.getDrawableCompat(R.drawable.ic_edit_inactive))
                    requireView().findViewById<Button>(R.id.btWatchDraft).isEnabled=false
                } else {
                    requireView().findViewById<Button>(R.id.btWatchDraft).setDrawerStart(drawable = activity!!.getDrawableCompat(R.drawable.ic_edit_active))
                    requireView().findViewById<Button>(R.id.btWatchDraft).setOnClickListener {
                        // Each draft contributes its project, so 2 drafts produce a list of 2
                        // projects, sent along with the drafts themselves under the MY_DRAFTS
                        // title.
                        val listSend = ArrayList<Project>()
                        for (draft in listDrafts!!)
                            listSend.add(draft.project)
                        inflateFragment(listSend, getString(R.string.MY_DRAFTS))
                    }
                    requireView().findViewById<Button>(R.id.btWatchDraft).isEnabled=true
                }

            }
        }catch (e:Exception)
        {
            Log.e("Exception " , "Kill Fragment")
        }
    }

    override fun clickBackPressed() {
        super.clickBackPressed()
        // After the base back handling, the drawer returns to its home fragment.
        drawerMenu.inflateFragmentReverseHome()
    }

}
