/*
 * Shows the user's purchases and credits in one vertical list. When the view is created, it reads
 * a MyProjects object from the arguments. It merges purchases and then credits into one list,
 * marking each credit, and gives that list to MyProjectsAdapter. A row click opens ContactFragment
 * through the drawer menu, passing the clicked position and the whole merged list as JSON. The
 * host activity must implement OnMyProjectsListener and be a BaseActivity.
 */
package com.ralsanex.pvf.Presentation.MyProjects.Implementations

import android.content.Context
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.ralsanex.evapartner.Presentation.Drawer.DrawerMenu
import com.ralsanex.pvf.Models.MyProjects
import com.ralsanex.pvf.Models.Project
import com.ralsanex.pvf.Presentation.Base.Implementations.BaseActivity
import com.ralsanex.pvf.Presentation.Base.Implementations.BaseFragment
import com.ralsanex.pvf.Presentation.Contact.Implementations.ContactFragment
import com.ralsanex.pvf.Presentation.MyProjects.Interfaces.IMyProjectsPresenter
import com.ralsanex.pvf.Presentation.MyProjects.Interfaces.IMyProjectsView
import com.ralsanex.pvf.Presentation.Support.Interfaces.TicketDelegate
import com.ralsanex.pvf.R
import com.ralsanex.pvf.Utils.Constants
import com.google.gson.Gson

class MyProjectsFragment : BaseFragment(), IMyProjectsView {
    private lateinit var fActivity: BaseActivity
    private var mListener: OnMyProjectsListener? = null
    var myProjects: MyProjects? = null
    val list: ArrayList<Project> = ArrayList()

    /**
     * Every read of context runs this check, storing the host as mListener or throwing
     * RuntimeException when the host does not implement OnMyProjectsListener.
     */
    override fun getContext(): Context {
        val context = activity
        if (context is OnMyProjectsListener) {
            mListener = context
        } else {
            throw RuntimeException("$context must implement OnMyProjectsListener")
        }
        return context
    }

    private fun myProjectsPresenter(): IMyProjectsPresenter {
        return presenter as IMyProjectsPresenter
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The presenter is set here, before onCreateView, and myProjectsPresenter casts it back to
        // its screen-specific interface.
        presenter = MyProjectsPresenter(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        val rootView = inflater.inflate(R.layout.fragment_myprojects, container, false)
        // Makes sure the host activity implements OnMyProjectsListener
        context
        // The cast throws if the host is not a BaseActivity.
        fActivity = activity as BaseActivity

        // The arguments must hold a serialized MyProjects under MY_PROJECTS; missing arguments
        // throw a NullPointerException.
        myProjects = arguments!!.getSerializable(Constants.Keys.MY_PROJECTS) as MyProjects

        // The list field outlives the view, so it is filled only while empty to keep rows from
        // doubling when the view is rebuilt. With two purchases and one credit, the list has three
        // rows and the credit is at position 2.
        if(list.size == 0){
            if(myProjects!!.compras.isNotEmpty()) {
                myProjects!!.compras.forEach {
                    list.add(it)
                }
            }

            if(myProjects!!.creditos.isNotEmpty()) {
                myProjects!!.creditos.forEach {
                    // The flag makes the adapter read the credit status instead of the purchase
                    // status.
                    it.isCredit = true
                    list.add(it)
                }
            }
        }

        rootView.findViewById<RecyclerView>(R.id.rvMyProjects).setHasFixedSize(true)
        rootView.findViewById<RecyclerView>(R.id.rvMyProjects).layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        val myProjectsAdapter = MyProjectsAdapter(context, list, object : TicketDelegate {
            override fun clickItem(position: Int) {
                val contactFragment = ContactFragment()
                val bundle = Bundle()
                bundle.putInt("position", position)
                // The same list backs the adapter, so the position sent here indexes the clicked
                // project in this JSON.
                bundle.putString(Constants.Keys.LIST_PROJECTS, Gson().toJson(list))
                contactFragment.arguments = bundle
                drawerMenu.inflateFragment(contactFragment, Constants.DialogTags.SUCCESS_CONTACT, getString(R.string.my_projects))
            }
        })

        rootView.findViewById<RecyclerView>(R.id.rvMyProjects).adapter = myProjectsAdapter

        return rootView
    }

    interface OnMyProjectsListener {

    }

}
