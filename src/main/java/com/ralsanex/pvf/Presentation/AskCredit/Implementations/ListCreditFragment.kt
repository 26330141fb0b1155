/*
 * Fragment that lists credits and opens the credit form, either blank or filled with a chosen
 * credit. onCreateView reads the credit list from the fragment arguments, so callers must set
 * LIST_CREDITS before showing it. It then attaches a CreditsAdapter whose delegate opens
 * AskCreditFragment with the tapped credit under SEE_CREDIT. The create button opens a blank
 * AskCreditFragment under ASK_CREDIT. All navigation goes through drawerMenu from BaseFragment,
 * and onResume resets the shared title.
 */
package com.ralsanex.pvf.Presentation.AskCredit.Implementations

import android.content.Context
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import com.ralsanex.pvf.Models.Credit
import com.ralsanex.pvf.Presentation.Base.Implementations.BaseFragment
import com.ralsanex.pvf.Presentation.Support.Interfaces.TicketDelegate
import com.ralsanex.pvf.R
import com.ralsanex.pvf.Utils.Constants
import com.ralsanex.pvf.Utils.getArrayList

class ListCreditFragment : BaseFragment()
{
    /**
     * Set in onAttach and cleared in onDetach, but nothing in this class calls it.
     */
    private var mListener: OnFragmentInteractionListener? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View?
    {
        val view = inflater.inflate(R.layout.fragment_list_credit, container, false)

        // arguments!! throws if the fragment was created without a bundle.
        val list = arguments!!.getArrayList(Constants.Keys.LIST_CREDITS, Credit::class.java)

        val linearLayout = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        view.findViewById<RecyclerView>(R.id.rvCredits).layoutManager = linearLayout
        view.findViewById<RecyclerView>(R.id.rvCredits).adapter = CreditsAdapter(list, object : TicketDelegate
        {
            override fun clickItem(position: Int)
            {
                val fragment = AskCreditFragment()
                val bundle = Bundle()
                // The tapped Credit is passed as a Serializable under the CREDIT key.
                bundle.putSerializable(Constants.Keys.CREDIT, list[position])
                fragment.arguments = bundle
                drawerMenu.inflateFragment(fragment, Constants.Tags.SEE_CREDIT, getString(R.string.see_credit))
            }
        })

        view.findViewById<Button>(R.id.btCreateCredit).setOnClickListener(object : View.OnClickListener
        {
            override fun onClick(it: View?)
            {
                drawerMenu.inflateFragment(AskCreditFragment(), Constants.Tags.ASK_CREDIT, getString(R.string.generate_credit))
            }
        })

        return view
    }

    override fun onAttach(context: Context?)
    {
        super.onAttach(context)
        // The host activity must implement this marker interface, or attaching throws.
        if (context is OnFragmentInteractionListener)
        {
            mListener = context
        }
        else
        {
            // The !! on context means a null context throws before the message is built.
            throw RuntimeException("${context!!} must implement OnFragmentInteractionListener")
        }
    }

    override fun onDetach()
    {
        super.onDetach()
        mListener = null
    }

    override fun onResume()
    {
        super.onResume()
        // The title view belongs to drawerMenu, not to this fragment, so it is set again on every
        // resume, including when the user comes back from a credit form.
        val tvTitle = drawerMenu.findViewById<TextView>(R.id.tvTitle)
        tvTitle.text = getString(R.string.credits)
    }

    interface OnFragmentInteractionListener
}
