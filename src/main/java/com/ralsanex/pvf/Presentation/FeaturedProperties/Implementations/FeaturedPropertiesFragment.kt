/*
 * Shows a list of projects in a vertical RecyclerView, marks the ones already in the activity's
 * favorites, and reacts to taps on a row's image or heart. The project list comes from the
 * arguments under Constants.Keys.LIST_PROJECTS. The favorites list is read from the activity
 * through listFavorites and written back there, so this screen and the activity share it. Favorite
 * changes go to the presenter created in onCreate. Image taps open either a property details
 * screen or a models screen through the drawer menu, and back navigation returns to the projects
 * screen.
 */
package com.ralsanex.pvf.Presentation.FeaturedProperties.Implementations

import android.content.Context
import android.os.Bundle
import android.support.v4.content.res.ResourcesCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import com.ralsanex.evapartner.Presentation.Drawer.DrawerMenu
import com.ralsanex.pvf.Models.Project
import com.ralsanex.pvf.Models.Response
import com.ralsanex.pvf.Presentation.Base.Implementations.BaseActivity
import com.ralsanex.pvf.Presentation.Base.Implementations.BaseFragment
import com.ralsanex.pvf.Presentation.FeaturedProperties.Interfaces.IFeaturedPropertiesPresenter
import com.ralsanex.pvf.Presentation.FeaturedProperties.Interfaces.IFeaturedPropertiesView
import com.ralsanex.pvf.Presentation.Models.Implementations.ModelsFragment
import com.ralsanex.pvf.Presentation.Projects.Implementations.ProjectsFragment
import com.ralsanex.pvf.Presentation.PropertyDetails.Implementations.PropertyDetailsFragment
import com.ralsanex.pvf.R
import com.ralsanex.pvf.Utils.Constants
import com.ralsanex.pvf.Utils.getArrayList
import com.ralsanex.pvf.Utils.listFavorites
import com.ralsanex.pvf.Utils.RecyclerViewClickListener
import com.google.gson.Gson

class FeaturedPropertiesFragment : BaseFragment(), IFeaturedPropertiesView {

    /**
     * Projects shown by the adapter; favorite changes mutate these same instances, so the adapter
     * sees the new flag when a row is bound again.
     */
    private var listProject: ArrayList<Project>? = null
    private var favoritesList: ArrayList<Project>? = null
    private var mListener: OnFeaturedPropertiesListener? = null
    private var fActivity: BaseActivity? = null

    override fun onResume() {
        super.onResume()
        val tvTitle = drawerMenu.findViewById<TextView>(R.id.tvTitle)
        // The title is read from the arguments on every resume, so the drawer title matches this
        // screen again after returning to it; missing arguments make this throw.
        tvTitle.text = arguments!!.getString(Constants.Keys.TITLE)
    }

    /**
     * Returns the host activity and stores it in mListener, or throws a RuntimeException when the
     * activity does not implement OnFeaturedPropertiesListener. The presenter constructor calls
     * this, so a wrong host already fails in onCreate.
     */
    override fun getContext(): Context {
        val context = activity
        if (context !is OnFeaturedPropertiesListener) {
            throw RuntimeException("$context must implement OnFeaturedPropertiesListener")
        } else {
            mListener = context
            return context
        }
    }

    private fun getFeaturedPresenter(): IFeaturedPropertiesPresenter {
        return this.presenter as IFeaturedPropertiesPresenter
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The presenter's constructor reads getContext(), so this must run after the fragment is
        // attached to its activity.
        this.presenter = FeaturedPropertiesPresenter(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val rootView = inflater.inflate(R.layout.fragment_featuredproperties, container, false)

        // Ensures the host activity implements OnFeaturedPropertiesListener
        getContext()
        this.fActivity = activity as BaseActivity
        // Removes any views already in the container before the inflated view is attached.
        container?.removeAllViews()

        listProject = arguments!!.getArrayList(Constants.Keys.LIST_PROJECTS, Project::class.java)

        // A missing favorites list counts as empty, so no project is marked.
        this.favoritesList = activity!!.listFavorites ?: arrayListOf()
        // Marks every project whose idproj matches a favorite. For example, favorites with idproj
        // 7 and projects with ids 5, 7 and 7 set favorite to 1 on both id-7 projects and leave id
        // 5 unchanged.
        for (fav in favoritesList!!) {
            val matchingProjects = listProject!!.filter { lt -> lt.idproj == fav.idproj }
            for (lt in matchingProjects) {
                lt.favorite = 1
            }
        }

        val listenerInterface = object : RecyclerViewClickListener {
            override fun onClick(view: View, position: Int) {

                // findViewById on a view returns that view itself when its own id matches, so this
                // branch runs only when the clicked view is the ivPlace image.
                if (view == view.findViewById<ImageView>(R.id.ivPlace)) {

                    val bundle = Bundle()

                    // A drafts argument sends the tap to the property details screen along with
                    // the drafts; without it the models screen opens instead. Both screens receive
                    // the whole list as JSON plus the tapped position.
                    if (arguments!!.getSerializable(Constants.Keys.DRAFTS) != null) {

                        bundle.putSerializable(
                            Constants.Keys.DRAFTS,
                            arguments!!.getSerializable(Constants.Keys.DRAFTS))
                        bundle.putSerializable(Constants.Keys.LIST_PROJECTS, Gson().toJson(listProject))
                        bundle.putInt("position", position)


                        val fragment =
                            PropertyDetailsFragment()
                        fragment.arguments = bundle
                        drawerMenu.inflateFragment(fragment, Constants.DialogTags.PROPERTY_DETAILS, getString(R.string.detail_huouse))
                    } else {

                        val fragment = ModelsFragment()

                        bundle.putInt("position", position)
                        bundle.putSerializable(Constants.Keys.LIST_PROJECTS, Gson().toJson(listProject))
                        fragment.arguments = bundle
                        (activity!! as DrawerMenu).inflateFragment(fragment, Constants.DialogTags.PROPERTY_DETAILS, getString(R.string.type))
                    }




                } else if (view == view.findViewById<ImageView>(R.id.ivFavorite)) {

                    // Only an explicit 0 counts as not favorite; a null flag falls into the
                    // removal branch, so tapping it sets the flag to 0 and shows the empty heart.
                    if (listProject!![position].favorite != null && listProject!![position].favorite == 0) {

                        view.findViewById<ImageView>(R.id.ivFavorite).setImageDrawable(
                            ResourcesCompat.getDrawable(
                                this@FeaturedPropertiesFragment.resources,
                                R.drawable.ic_favorite_active, null
                            ))
                        listProject!![position].favorite = 1

                        // Appends the project to the activity's list, creating the list when it is
                        // absent, and stores the list back on the activity.
                        val listFavorites = activity!!.listFavorites ?: arrayListOf()
                        listFavorites.add(listProject!![position])
                        activity!!.listFavorites = listFavorites

                        getFeaturedPresenter().addFavorite(listProject!![position])
                        Toast.makeText(
                            activity!!,
                            "Añadido a tus favoritos",
                            Toast.LENGTH_SHORT
                        ).show()

                    } else {

                        view.findViewById<ImageView>(R.id.ivFavorite).setImageDrawable(
                            ResourcesCompat.getDrawable(
                                this@FeaturedPropertiesFragment.resources,
                                R.drawable.ic_favorite_empty, null
                        ))
                        listProject!![position].favorite = 0

                        val listFavorites = activity!!.listFavorites ?: arrayListOf()
                        // Removes every favorite with the same idproj, so duplicate entries for
                        // one project all go; collecting the matches first avoids removing from
                        // the list while iterating over it.
                        val matchingFavorites = listFavorites.filter { lt -> lt.idproj == listProject!![position].idproj }
                        for (lt in matchingFavorites) {
                            listFavorites.remove(lt)
                        }

                        activity!!.listFavorites = listFavorites

                        getFeaturedPresenter().removeFavorite(listProject!![position])

                    }
                }
            }
        }

        // A fixed size lets the RecyclerView skip measuring itself again when item content
        // changes.
        rootView.findViewById<RecyclerView>(R.id.rvFeaturedProperties).setHasFixedSize(true)
        rootView.findViewById<RecyclerView>(R.id.rvFeaturedProperties).layoutManager =
            LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)

        val adapter = FeaturedPropertiesAdapter(
            context,
            listProject!!,
            listenerInterface
        )
        rootView.findViewById<RecyclerView>(R.id.rvFeaturedProperties).adapter = adapter
        rootView.findViewById<Button>(R.id.btFilter).setOnClickListener {
            // The filter button replaces this screen with the filter screen through the drawer
            // menu.
            drawerMenu.inflateFragment(FilterFragment(), Constants.Tags.FILTER, getString(R.string.filter_proyect))
        }
        return rootView
    }

    override fun clickBackPressed() {

        // Back navigation inflates the projects screen in reverse instead of popping a back stack.
        drawerMenu.inflateFragmentReverse(ProjectsFragment(), Constants.Tags.PROJECTS, getString(R.string.projects_m))
    }

    override fun onFailedResponse(response: Response, tag: Constants.RepositoriesTags) {
        super.onFailedResponse(response, tag)
        // A refused favorite was restored by the BL; the hearts are drawn again from the projects.
        view?.findViewById<RecyclerView>(R.id.rvFeaturedProperties)?.adapter?.notifyDataSetChanged()
    }

    /**
     * The host activity must implement this interface; it declares no methods, so getContext only
     * checks the type.
     */
    interface OnFeaturedPropertiesListener {

    }
}
