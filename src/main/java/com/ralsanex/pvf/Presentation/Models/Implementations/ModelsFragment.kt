/*
 * Shows one project, picked by a "position" index into a project list read from the arguments,
 * with its name, starting price, logo and builder images, a favorite heart and a list of its
 * kindproj entries. onCreate builds the presenter before onCreateView reads the arguments and
 * fills the view. Tapping the heart flips the project's favorite flag, updates the activity's
 * listFavorites and then hands the project to the presenter. Choosing a kindproj entry marks it
 * selected and opens PropertyDetailsFragment with the whole list serialized again and the same
 * position. A failed response resets the heart from the stored flag.
 */
package com.ralsanex.pvf.Presentation.Models.Implementations

import android.content.Context
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.content.res.ResourcesCompat
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import com.ralsanex.evapartner.Presentation.Drawer.DrawerMenu
import com.ralsanex.pvf.Models.Project
import com.ralsanex.pvf.Models.Response
import com.ralsanex.pvf.Presentation.Base.Implementations.BaseActivity
import com.ralsanex.pvf.Presentation.Base.Implementations.BaseFragment
import com.ralsanex.pvf.Presentation.Models.Interfaces.IModelsPresenter
import com.ralsanex.pvf.Presentation.Models.Interfaces.IModelsView
import com.ralsanex.pvf.Presentation.PropertyDetails.Implementations.PropertyDetailsFragment
import com.ralsanex.pvf.R
import com.ralsanex.pvf.Utils.Constants
import com.ralsanex.pvf.Utils.getArrayList
import com.ralsanex.pvf.Utils.getCoinValue
import com.ralsanex.pvf.Utils.listFavorites
import com.ralsanex.pvf.Utils.RoundedTransformation
import com.google.gson.Gson
import com.squareup.picasso.Picasso
import kotlinx.android.synthetic.main.fragment_models.view.*

/**
 * A simple [Fragment] subclass.
 * Fragment para visualizar los diferentes tipos de casas que ofrecen
 */
class ModelsFragment : BaseFragment(), IModelsView, ModelsDelegate {

    // Set in onCreateView by casting the host activity, so a host that is not a BaseActivity
    // throws there.
    internal var fActivity: BaseActivity? = null
    private var mListener: OnModelsListener? = null
    // Index into listProjects taken from the arguments; every lookup below uses it, so a value
    // outside the list throws while the view is being built.
    private var position: Int = 0
    private var listProjects: ArrayList<Project> = ArrayList()

    // The hosting activity must implement OnModelsListener
    override fun getContext(): Context {
        val context = activity
        // Runs on every call and reassigns mListener each time.
        if (context !is OnModelsListener) {
            throw RuntimeException("$context must implement OnModelsListener")
        }
        mListener = context
        return context
    }

    private val modelsPresenter: IModelsPresenter
        get() = presenter as IModelsPresenter

    interface OnModelsListener

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Must happen here because modelsPresenter casts this field; building the presenter also
        // calls getContext, so the listener check runs at creation.
        presenter = ModelsPresenter(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        val view: View = inflater.inflate(R.layout.fragment_models, container, false)
        val context: Context = context
        fActivity = activity as BaseActivity
        // Clears what the container already shows; the new view is attached later by the framework
        // because attachToRoot is false.
        container?.removeAllViews()
        // Both reads need arguments to be present, and the !! throws if they are missing.
        this.listProjects = arguments!!.getArrayList(Constants.Keys.LIST_PROJECTS, Project::class.java)
        this.position = arguments!!.getInt("position")

        view.rvModels.setHasFixedSize(true)
        view.rvModels.layoutManager = LinearLayoutManager(context, LinearLayout.VERTICAL, false)
        // Passing this as the delegate routes taps on list entries back to onClickButton.
        val modelsAdapter = listProjects[this.position].kindproj.let { ModelsAdapter(context, it, this) }
        view.rvModels.adapter = modelsAdapter

        val link = Constants.Connection.API_BASE_URL + listProjects[this.position].logoproj
        val linkBuilder = Constants.Connection.API_BASE_URL + listProjects[this.position].logo_builder
        // logoproj is checked with isBlank while logo_builder may be null; when either is empty,
        // its image view is left as the layout sets it.
        val emptyImage = listProjects[this.position].logoproj.isBlank()
        val emptyImageBuilder = listProjects[this.position].logo_builder.isNullOrBlank()

        val favorite = listProjects[this.position].favorite
        // The price is truncated before formatting, so 1250.9 becomes 1250 and is shown after the
        // "desde $ " prefix.
        val cost = "desde $ ${listProjects[this.position].basic_price.toInt().getCoinValue()}"

        view.tvNameHouse.text = listProjects[this.position].nameproj
        view.tvCostHouse.text = cost

        if (!emptyImage) {
            Picasso.with(context)
                    .load(link).transform(RoundedTransformation(
                            20, RoundedTransformation.Corners.TOP))
                    .fit().centerCrop()
                    .into(view.ivPlace)
        }
        if (!emptyImageBuilder) {
            Picasso.with(context)
                    .load(linkBuilder)
                    .into(view.ivBuilder)
        }

        // Only a flag of exactly 0 shows the empty heart; null counts as a favorite.
        if (favorite == null || favorite != 0) {
            view.ivFavorite.setImageDrawable(ResourcesCompat
                    .getDrawable(
                            context.resources, R.drawable.ic_favorite_active, null))
        } else {
            view.ivFavorite.setImageDrawable(ResourcesCompat
                    .getDrawable(
                            context.resources, R.drawable.ic_favorite_empty, null))
        }

        view.ivFavorite.setOnClickListener {
            // Reads the current flag rather than the value captured above, so repeated taps keep
            // toggling.
            if (listProjects[this.position].favorite == null || listProjects[this.position].favorite != 0) {
                view.ivFavorite.setImageDrawable(ResourcesCompat
                        .getDrawable(
                                resources, R.drawable.ic_favorite_empty, null))

                listProjects[this.position].favorite = 0

                // A missing list is treated as empty.
                var listFavorites: java.util.ArrayList<Project>? = activity!!.listFavorites
                if (listFavorites == null) {
                    listFavorites = java.util.ArrayList()
                }
                // Matches are gathered first and removed in a second loop, because removing from
                // an ArrayList inside its for-each loop throws ConcurrentModificationException;
                // matching by idproj removes every entry with that id.
                val removeProjects = java.util.ArrayList<Project>()

                for (it: Project in listFavorites) {
                    if (it.idproj == listProjects[this.position].idproj) {
                        removeProjects.add(it)
                    }
                }

                for (it: Project in removeProjects) {
                    listFavorites.remove(it)
                }
                // Written back so that a newly created list is also stored on the activity.
                activity!!.listFavorites = listFavorites
            } else {
                view.ivFavorite.setImageDrawable(ResourcesCompat
                        .getDrawable(
                                resources, R.drawable.ic_favorite_active, null))
                listProjects[this.position].favorite = 1

                var listFavorites: java.util.ArrayList<Project>? = activity!!.listFavorites
                if (listFavorites == null) {
                    listFavorites = java.util.ArrayList()
                }
                listFavorites.add(listProjects[this.position])
                activity!!.listFavorites = listFavorites
            }
            // Runs on both branches, after the local flag and the favorites list have already
            // changed.
            modelsPresenter.favorite(listProjects[this.position])
        }

        return view
    }

    override fun onResume() {
        super.onResume()
        (activity as DrawerMenu).findViewById<TextView>(R.id.tvTitle).text = getString(R.string.type)
    }

    override fun onFailedResponse(response: Response, tag: Constants.RepositoriesTags) {
        super.onFailedResponse(response, tag)
        // A refused favorite was restored by the BL; the heart follows it again.
        view?.ivFavorite?.setImageResource(if (listProjects[this.position].favorite == 0) R.drawable.ic_favorite_empty else R.drawable.ic_favorite_active)
    }

    override fun onClickButton(position: Int) {
        // The position parameter indexes kindproj, while this.position indexes the project. An
        // earlier choice is cleared and the selected flag set before listProjects is serialized,
        // so the next fragment receives only this one.
        listProjects[this.position].kindproj.forEach { it.isSelected = false }
        listProjects[this.position].kindproj?.get(position).isSelected = true
        // Passes the project index, not the tapped entry's index, so the details screen finds the
        // choice through the selected flag.
        inflateFragment(PropertyDetailsFragment(), Constants.DialogTags.PROPERTY_DETAILS, this.position)
    }

    private fun inflateFragment(f: Fragment, tag: String, position: Int) {
        val bundle = Bundle()
        bundle.putInt("position", position)
        // The list travels as a Gson JSON string, which is Serializable, so it carries the
        // selected flags that were just set.
        bundle.putSerializable(Constants.Keys.LIST_PROJECTS, Gson().toJson(listProjects))
        // Drafts are passed on only when this fragment received them.
        if (arguments!!.getSerializable(Constants.Keys.DRAFTS) != null) {
            bundle.putSerializable(Constants.Keys.DRAFTS, (arguments!!.getSerializable(Constants.Keys.DRAFTS)))
        }
        f.arguments = bundle

        // Navigation goes through the base class's drawerMenu, with the detail title string.
        this.drawerMenu.inflateFragmentOutBack(f, tag, getString(R.string.detail_huouse))
    }

}
