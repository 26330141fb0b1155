package com.ralsanex.pvf.Presentation.Drawer

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.text.Html
import android.text.Spanned
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.bluejamesbond.text.DocumentView
import com.ralsanex.evapartner.Presentation.Drawer.DrawerMenu
import com.ralsanex.pvf.Presentation.Base.Implementations.BaseFragment
import com.ralsanex.pvf.R

class ConditionsFragment: BaseFragment() {

    private var mListener: ConditionsFragment.OnFragmentInteractionListener? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_conditions, container, false)
    }

    /**
     * Progress is shown before parsing starts and closed only after the parsed text is set on the
     * UI thread.
     */
    override fun onResume() {
        super.onResume()
        (activity as DrawerMenu).changeColors(
            (activity as DrawerMenu).findViewById<ConstraintLayout>(R.id.clTermsConditions))
        (activity as DrawerMenu).showProgress(null)
        // Read while attached; the thread below may outlive this fragment's attachment
        val terms = getString(R.string.terms_and_conditions_text)
        // Parse the HTML text off the UI thread, then show it
        Thread{
            val result: Spanned
            // The two-argument call is used from API 24 onward; older versions only have the
            // single-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                result = Html.fromHtml(terms,
                    Html.FROM_HTML_MODE_LEGACY)
            } else {
                result = Html.fromHtml(terms)
            }
            // Views may only be touched on the UI thread, so the parsed result is handed back
            // there; a fragment detached meanwhile has no activity or view left to update.
            activity?.runOnUiThread {
                val tvTermsConditions = view?.findViewById<DocumentView>(R.id.etConditions)
                tvTermsConditions?.text = result
                (activity as DrawerMenu?)?.closeProgress()
            }
        }.start()

    }

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        // The host activity must implement the listener; otherwise attaching fails with a
        // RuntimeException.
        if (context is ConditionsFragment.OnFragmentInteractionListener) {
            mListener = context
        } else {
            throw RuntimeException(context!!.toString() + " must implement OnFragmentInteractionListener")
        }
    }
    override fun onDetach() {
        super.onDetach()
        // Releases the activity reference so the fragment no longer holds it after detaching.
        mListener = null
    }

    interface OnFragmentInteractionListener
}
