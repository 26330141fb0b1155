/*
 * Shows one news item taken from the fragment arguments: its title, content, how long ago it was
 * created and, when present, its image loaded with Picasso. On resume, the item is flagged as seen
 * in the news list held by the host activity. That list is written back through the same property.
 * The host activity must implement OnFragmentInteractionListener, which is checked on attach.
 */
package com.ralsanex.pvf.Presentation.News.Implementations

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.ralsanex.pvf.Models.News
import com.ralsanex.pvf.Presentation.Base.Implementations.BaseFragment
import com.ralsanex.pvf.R
import com.ralsanex.pvf.Utils.Constants
import com.ralsanex.pvf.Utils.getDiferenceNormal
import com.ralsanex.pvf.Utils.news
import com.ralsanex.pvf.Utils.getUrl
import com.ralsanex.pvf.Utils.setCallBack
import com.ralsanex.pvf.Utils.toDate
import com.squareup.picasso.Picasso

class SeeNewFragment : BaseFragment() {

    private var mListener: OnFragmentInteractionListener? = null
    var new: News? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment

        val view = inflater.inflate(R.layout.fragment_see_new, container, false)
        // The arguments must hold a News stored under Constants.Keys.NEWS, and the !! throws if
        // they are missing.
        new = arguments!!.getSerializable(Constants.Keys.NEWS) as News

        view.findViewById<TextView>(R.id.tvTitle).text = new!!.title
        view.findViewById<TextView>(R.id.tvDescription).text = new!!.contenido
        // createdAt is parsed with the server format, then turned into text relative to now, using
        // the activity.
        view.findViewById<TextView>(R.id.tvAgo).text = new!!.createdAt.toDate(Constants.Formats.FORMAT_SERVER).getDiferenceNormal(activity!!)
        // The image is loaded only when the field is non-null and non-empty; otherwise the
        // ImageView keeps its layout default.
        if (new!!.image != null && new!!.image!!.length > 0) {
            Picasso.with(activity!!).load(new!!.image!!.getUrl()).into(view.findViewById<ImageView>(R.id.ivNew), activity!!.setCallBack(view.findViewById<ImageView>(R.id.ivNew)))
        }
        return view
    }

    override fun onResume() {
        super.onResume()

        // Mark the shown news item as seen in the stored list
        var news = activity!!.news!!
        // Every entry whose idnews matches is flagged, so duplicate ids are all marked.
        news.filter { it.idnews == new!!.idnews }.forEach { it.isSee = true }
        // The list is assigned back through the news property so that its setter receives the
        // flagged entries.
        activity!!.news = news
    }

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        if (context is OnFragmentInteractionListener) {
            mListener = context
        } else {
            // Attaching to a host that lacks the interface fails right away.
            throw RuntimeException(context!!.toString() + " must implement OnFragmentInteractionListener")
        }
    }

    override fun onDetach() {
        super.onDetach()
        mListener = null
    }

    interface OnFragmentInteractionListener
}
