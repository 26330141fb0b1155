/*
 * Shows a home menu of six cards, and each tap ends with the host DrawerMenu inflating a fragment
 * with a tag and a title. Five cards navigate directly. The credit card shows progress and starts
 * a RestCredit list request with this fragment as listener. The answer returns through
 * onProxyResponse or onProxyArray, which close the progress on the UI thread and open either the
 * credit list or the credit form. onCreate builds HomePresenter, whose constructor reads
 * getContext, so the host must implement OnHomeListener at creation time.
 */
package com.ralsanex.pvf.Presentation.Home.Implementations

import android.content.Context
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.v4.app.Fragment
import android.support.v7.widget.CardView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.ralsanex.evapartner.Presentation.Drawer.DrawerMenu
import com.ralsanex.pvf.Models.BaseModel
import com.ralsanex.pvf.Presentation.AskCredit.Implementations.AskCreditFragment
import com.ralsanex.pvf.Presentation.AskCredit.Implementations.ListCreditFragment
import com.ralsanex.pvf.Presentation.Base.Implementations.BaseActivity
import com.ralsanex.pvf.Presentation.Base.Implementations.BaseFragment
import com.ralsanex.pvf.Presentation.Home.Interfaces.IHomePresenter
import com.ralsanex.pvf.Presentation.Home.Interfaces.IHomeView
import com.ralsanex.pvf.Presentation.News.Implementations.NewsFragment
import com.ralsanex.pvf.Presentation.Profile.ProfileFragment
import com.ralsanex.pvf.Presentation.Projects.Implementations.ProjectsFragment
import com.ralsanex.pvf.Presentation.ReduceDebt.Implementations.ReduceDebtFragment
import com.ralsanex.pvf.Presentation.Support.Implementations.SupportFragment
import com.ralsanex.pvf.R
import com.ralsanex.pvf.Repositories.Connection.IProxyListener
import com.ralsanex.pvf.Repositories.Production.RestCredit
import com.ralsanex.pvf.Utils.Constants
import com.ralsanex.pvf.Utils.userSystem
import com.google.gson.Gson


class HomeFragment : BaseFragment(), IHomeView, IProxyListener {

    /**
     * Set in onCreateView by casting the host to BaseActivity, which throws ClassCastException for
     * any other host.
     */
    private var fActivity : BaseActivity? = null;

    /**
     * Assigned only as a side effect of getContext passing its host check.
     */
    private var mListener: OnHomeListener? = null

    /**
     * Every navigation goes through this cast, so the host must be a DrawerMenu.
     */
    private fun getDrawer(): DrawerMenu = (activity as DrawerMenu)
    private val homePresenter:IHomePresenter get() = presenter as IHomePresenter
    /**
     * Returns the host only when it implements OnHomeListener. With no host, or a host without it,
     * the check fails and a RuntimeException is thrown.
     */
    override fun getContext(): Context {
            val activity = activity
            if (activity is OnHomeListener) {
                mListener = activity
                return activity
            }
            throw RuntimeException(activity.toString() + " must implement OnHomeListener")
        }



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // HomePresenter reads getContext in its constructor, so the host check runs here.
        presenter = HomePresenter(this)
    }

    override fun onResume() {
        super.onResume()

        getDrawer().restoreButtonHambuerguer()
        val tv = getDrawer().findViewById<TextView>(R.id.tvTitle)
        tv.text = getString(R.string.category)
        // The highlight set here is removed by clearColor in onPause.
        drawerMenu.changeColors(drawerMenu.findViewById<ConstraintLayout>(R.id.clProfile));
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        val v = inflater.inflate(R.layout.fragment_home, container, false)
        // Ensures the host activity implements OnHomeListener
        val act = context;
        fActivity = activity as BaseActivity
        // A null container is skipped; otherwise views already in it are cleared before this one
        // is attached.
        container?.removeAllViews()

        val projects = v.findViewById<CardView>(R.id.clProjects)
        projects.setOnClickListener({
            inflateFragment(ProjectsFragment(), Constants.Tags.PROJECTS, getString(R.string.projects_m))
        })

        val askCredit = v.findViewById<CardView>(R.id.clAskCredit)
        askCredit.setOnClickListener({
            // Progress is shown before the request and closed in either proxy callback. The
            // GET_LIST_CREDIT tag lets those callbacks recognise the reply. With no host or no
            // userSystem, the !! operators throw.
            drawerMenu.showProgress(null)
            RestCredit().getListCredit(activity!!, this, activity!!.userSystem!!, Constants.RepositoriesTags.GET_LIST_CREDIT)
        })

        val reduceDebt = v.findViewById<CardView>(R.id.clReduceDebt)
        reduceDebt.setOnClickListener({
            inflateFragment(ReduceDebtFragment(), Constants.Tags.REDUCE_DEBT, getString(R.string.reduceDebt_m))
        })

        val myProfile = v.findViewById<CardView>(R.id.clMyProfile)
        myProfile.setOnClickListener({
            inflateFragment(ProfileFragment(), Constants.Tags.MY_PROFILE, getString(R.string.myProfile))
        })

        val news = v.findViewById<CardView>(R.id.clNews)
        news.setOnClickListener({
            inflateFragment(NewsFragment(), Constants.Tags.NEWS, getString(R.string.news_m))
        })

        val support = v.findViewById<CardView>(R.id.clSupport)
        support.setOnClickListener({
            inflateFragment(SupportFragment(), Constants.Tags.SUPPORT, getString(R.string.support_m))
        })

        return v
    }


    override fun onPause() {
        super.onPause()
        drawerMenu.clearColor()
    }

    /**
     * This is an empty marker interface that the host activity must implement.
     */
    interface OnHomeListener {
    }

    private fun inflateFragment(f: Fragment, tag: String, title: String) {
        getDrawer().inflateFragment(f, tag, title)
    }


    /**
     * A single-object reply for the list request always opens the credit form. Work is posted to
     * the UI thread, and tags other than GET_LIST_CREDIT are ignored.
     */
    override fun onProxyResponse(objectResponse: BaseModel, tag: Constants.RepositoriesTags) {
        when (tag) {
            Constants.RepositoriesTags.GET_LIST_CREDIT -> {
                activity!!.runOnUiThread {
                    drawerMenu.closeProgress()
                    inflateFragment(AskCreditFragment(), Constants.Tags.ASK_CREDIT, getString(R.string.generate_credit))
                }
            }
        }
    }

    /**
     * With two credits, the list is serialized to one JSON string and ListCreditFragment opens
     * under the credits title. An empty list opens the credit form instead.
     */
    override fun onProxyArray(objectResponse: ArrayList<BaseModel>, tag: Constants.RepositoriesTags) {
        when(tag){
            Constants.RepositoriesTags.GET_LIST_CREDIT -> {
                activity!!.runOnUiThread {
                    drawerMenu.closeProgress()
                    if (!objectResponse.isEmpty()) {
                        var f = ListCreditFragment()
                        val bundle = Bundle()
                        // The JSON is stored as a String, and the receiving fragment must read it
                        // under LIST_CREDITS and parse it.
                        bundle.putSerializable(Constants.Keys.LIST_CREDITS, Gson().toJson(objectResponse))
                        f.arguments = bundle
                        inflateFragment(f, Constants.Tags.CREDITS, getString(R.string.credits))
                    }else{
                        inflateFragment(AskCreditFragment(), Constants.Tags.ASK_CREDIT, getString(R.string.generate_credit))
                    }
                }
            }
        }
    }
}
