/*
 * Lists the news stored on the host activity and asks the server for fresh news on every resume.
 * Server results are merged into the stored list, leaving out entries whose idnews is already
 * stored, then saved back on the activity and shown again. Tapping a row opens SeeNewFragment with
 * that item and remembers the row, so the list scrolls back to it. The host must be a
 * BaseActivity, a DrawerMenu and an OnNewsListener.
 */
package com.ralsanex.pvf.Presentation.News.Implementations

import android.content.Context
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.ralsanex.evapartner.Presentation.Drawer.DrawerMenu
import com.ralsanex.pvf.Models.BaseModel
import com.ralsanex.pvf.Models.News
import com.ralsanex.pvf.Models.Response
import com.ralsanex.pvf.Models.User
import com.ralsanex.pvf.Presentation.Base.Implementations.BaseActivity
import com.ralsanex.pvf.Presentation.Base.Implementations.BaseFragment
import com.ralsanex.pvf.Presentation.Support.Interfaces.TicketDelegate
import com.ralsanex.pvf.R
import com.ralsanex.pvf.Repositories.Connection.IProxyListener
import com.ralsanex.pvf.Repositories.Production.RestUser
import com.ralsanex.pvf.Utils.Constants
import com.ralsanex.pvf.Utils.news
import com.ralsanex.pvf.Utils.userSystem

class NewsFragment : BaseFragment(),TicketDelegate ,IProxyListener {

    internal var fActivity: BaseActivity? = null
    /**
     * Assigned only inside getContext, so reading it before that call throws.
     */
    private lateinit var mListener: OnNewsListener
    var adapter: NewsAdapter? = null
    var list: ArrayList<News>? = null
    /**
     * Index of the last tapped row, which setAdapter scrolls to.
     */
    var position: Int = 0

    // The host activity must implement OnNewsListener; it is stored as the listener
    override fun getContext(): Context {
        val context = activity
        // A null activity also fails this check, so calling this while detached throws.
        if (context !is OnNewsListener) {
            throw RuntimeException("$context must implement OnNewsListener")
        } else {
            mListener = context
        }
        return context
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        val rootView =  inflater.inflate(R.layout.fragment_notification, container, false)

        // Called for its side effect: it checks the host and sets mListener.
        getContext()
        fActivity = activity as BaseActivity
        container?.removeAllViews()

        val linearM = LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false)
        val recyclerView = rootView.findViewById<RecyclerView>(R.id.rvNotification)

        // Only the layout manager is set here; setAdapter attaches the adapter later, once a list
        // exists.
        recyclerView.layoutManager = linearM

        return rootView
    }

    override fun onResume() {
        super.onResume()

        val tvTitle = drawerMenu.findViewById<TextView>(R.id.tvTitle)
        tvTitle.text = getString(R.string.news_m)

        // Get the news in the server
        val user = User()
        // Throws if the fragment has no activity or no user is stored.
        user.rol = activity!!.userSystem!!.idrol
        user.id = activity!!.userSystem!!.id

        // Replies tagged GET_NEWS are handled in onProxyArray and onFailedResponse.
        RestUser().getNews(activity!!,this,user,Constants.RepositoriesTags.GET_NEWS)


        // The stored list is shown at once, without waiting for the server; when it is null,
        // nothing is bound.
        list = activity!!.news

        list?.let {
            setAdapter()
        }
    }


    private fun setAdapter(){

        requireView().findViewById<RecyclerView>(R.id.rvNotification).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.tvNotTickets).visibility = View.GONE

        // Needs list to be non-null, and builds a new adapter on every call.
        adapter = NewsAdapter(list!!,activity!!,this)

        requireView().findViewById<RecyclerView>(R.id.rvNotification).adapter = adapter

        // Posicition for the scroll
        requireView().findViewById<RecyclerView>(R.id.rvNotification).scrollToPosition(position)

    }

    interface OnNewsListener {

    }

    override fun clickItem(position: Int) {
        val seeNewFragment = SeeNewFragment()

        val bundle = Bundle()
        bundle.putSerializable(Constants.Keys.NEWS, list!![position])
        seeNewFragment.arguments = bundle

        (activity!! as DrawerMenu).inflateFragment(seeNewFragment,Constants.Tags.SEE_NEWS, getString(R.string.see_news))

        this.position = position
    }

    /**
     * Runs onResume again, so it re-requests news and rebinds the stored list.
     */
    override fun refreshData() {
        this.onResume()
    }

    //region ProxyImplementation
    override fun onProxyResponse(objectResponse: BaseModel, tag: Constants.RepositoriesTags) {

    }

    override fun onProxyArray(objectResponse: ArrayList<BaseModel>, tag: Constants.RepositoriesTags) {

        when(tag){
            Constants.RepositoriesTags.GET_NEWS -> {
                try {
                    // An empty reply changes nothing.
                    if (objectResponse.size > 0) {
                        val list = activity!!.news

                        if (list != null) {
                            // For each stored item, matching server items are collected first and
                            // removed afterwards, so objectResponse is not changed while it is
                            // being iterated. For example, stored [c] and reply [a, c] leave the
                            // reply as [a].
                            for (itemList in list) {
                                val temp : ArrayList<BaseModel> = ArrayList()
                                for (notiServer in objectResponse) {
                                    // A reply element that is not News throws here and is caught
                                    // below.
                                    if ((notiServer as News).idnews == itemList.idnews) {
                                        temp.add(notiServer)
                                    }
                                }
                                for (item in temp) {
                                    objectResponse.remove(item)
                                }
                            }

                            // The new ones go on top in the server's order (newest first).
                            // For example, response [a, b] on stored [c] gives [a, b, c].
                            list.addAll(0, objectResponse.map { it as News })

                            // Set in the shared preferences
                           activity!!.news = list

                            this.list = list
                            setAdapter()
                        } else {
                            // Set in the shared preferences
                            activity!!.news = objectResponse as ArrayList<News>

                            // With nothing stored, the reply list itself becomes both the saved
                            // list and the shown list.
                            this.list = objectResponse
                            setAdapter()
                        }
                    }
                } catch (e: Exception) {
                    // Any failure, such as a missing activity, is logged and this reply is
                    // dropped.
                    Log.e("Error ", "Kill Fragment")
                }

            }
            else -> {}
        }
    }

    override fun onFailedResponse(response: Response, tag: Constants.RepositoriesTags) {
        when(tag){
            // A failed news request is ignored, so the stored list stays on screen; other tags go
            // to the base handler.
            Constants.RepositoriesTags.GET_NEWS ->{

            }
            else -> {
                super.onFailedResponse(response, tag)
            }
        }

    }

    //endregion
}
