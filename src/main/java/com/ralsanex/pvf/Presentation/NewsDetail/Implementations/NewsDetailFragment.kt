/*
 * Provides the news detail screen view, which drives a NewsDetailPresenter created in onCreate.
 * Building that presenter calls this fragment's getContext. That check requires the host activity
 * to implement OnNewsDetailListener and stores it as the listener, so the check runs before any
 * layout is inflated. onCreateView then repeats the check, keeps the host as a BaseActivity and
 * clears the container.
 */
package com.ralsanex.pvf.Presentation.NewsDetail.Implementations

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.ralsanex.pvf.Presentation.Base.Implementations.BaseActivity
import com.ralsanex.pvf.Presentation.Base.Implementations.BaseFragment
import com.ralsanex.pvf.Presentation.NewsDetail.Interfaces.INewsDetailPresenter
import com.ralsanex.pvf.Presentation.NewsDetail.Interfaces.INewsDetailView
import com.ralsanex.pvf.R

class NewsDetailFragment : BaseFragment(), INewsDetailView {

    internal var fActivity: BaseActivity? = null
    private var mListener: OnNewsDetailListener? = null
    private val position: Int = 0
    private val time: String = ""

    private val detailPresenter: INewsDetailPresenter
        get() = presenter as INewsDetailPresenter

    /**
     * Returns the host activity as the context, and any caller triggers the listener check and its
     * RuntimeException.
     */
    override fun getContext(): Context {
        val context = activity
        if (context is OnNewsDetailListener) {
            mListener = context
            return context
        } else {
            throw RuntimeException(context.toString() + " must implement OnNewsDetailListener")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        presenter = NewsDetailPresenter(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_newsdetail, container, false)

        getContext()
        // This cast requires the host to extend BaseActivity.
        fActivity = activity as BaseActivity

        if (container != null) {
            // Views already in the container are removed, so only this layout is shown there.
            container.removeAllViews()
        }

        return view
    }


    interface OnNewsDetailListener
}
