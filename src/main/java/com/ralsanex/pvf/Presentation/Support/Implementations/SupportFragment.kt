/*
 * Shows the support screen as two tabbed pages, pending and solved, and hands the host drawer this
 * screen's title and edit action while it is resumed. onCreate builds the presenter from this
 * fragment, and that reads getContext and so checks the host early. onCreateView then fills the
 * pager from listFragment and labels the tabs. onResume sets the drawer's hamburger button, edit
 * action and title, and onPause reverses the two button changes. refreshData passes the refresh on
 * to both pages.
 */
package com.ralsanex.pvf.Presentation.Support.Implementations

import android.content.Context
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentPagerAdapter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.ralsanex.evapartner.Presentation.Drawer.DrawerMenu
import com.ralsanex.pvf.Presentation.Base.Implementations.BaseActivity
import com.ralsanex.pvf.Presentation.Base.Implementations.BaseFragment
import com.ralsanex.pvf.Presentation.Support.Interfaces.ISupportPresenter
import com.ralsanex.pvf.Presentation.Support.Interfaces.ISupportView
import com.ralsanex.pvf.R
import com.ralsanex.pvf.Utils.Constants
import com.ralsanex.pvf.Utils.setCustomFont
import kotlinx.android.synthetic.main.fragment_support.view.*

class SupportFragment : BaseFragment(), ISupportView {

    interface OnSupportListener

    // Set from the host in onCreateView, so it is null until the first view is built;
    // setCustomFont depends on that assignment just above it.
    internal var fActivity: BaseActivity? = null
    private var mListener: OnSupportListener? = null

    // Built once per fragment, from the pages restored with it after a recreation (the pager shows
    // those), else new. Pages 0 and 1 must stay in the same order as the tab labels set below.
    val listFragment: List<Fragment> by lazy { listOf(childFragmentManager.fragments.find { it is PendingFragment } ?: PendingFragment(),
            childFragmentManager.fragments.find { it is SolvedFragment } ?: SolvedFragment()) }

    // Each read rebinds mListener and throws unless the host is an OnSupportListener. With no host
    // attached, the check fails and the message shows null. The presenter constructor and
    // onCreateView both read this.
    override fun getContext(): Context {
        val context = activity
        if (context is OnSupportListener) mListener = context
        else throw RuntimeException("$context must implement OnSupportListener")
        return context
    }

    // Casts the base presenter on every read, which relies on onCreate having set a
    // SupportPresenter.
    private val supportPresenter: ISupportPresenter get() = presenter as ISupportPresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        presenter = SupportPresenter(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_support, container, false)
        fActivity = context as BaseActivity

        // The adapter creates no pages of its own: getItem hands back the cached instances from
        // listFragment, so the count is 2.
        val pagerAdapter = object : FragmentPagerAdapter(childFragmentManager) {
            override fun getItem(position: Int): Fragment {
                return listFragment[position]
            }

            override fun getCount(): Int {
                return listFragment.size
            }
        }

        view.vpSupport.adapter = pagerAdapter
        view.tbSupport.setupWithViewPager(view.vpSupport)
        // Tabs exist only after setupWithViewPager fills them from the adapter, so these labels
        // must come after it; getTabAt(1)!! throws if fewer than two pages exist.
        view.tbSupport.getTabAt(0)!!.text = getString(R.string.pending)
        view.tbSupport.getTabAt(1)!!.text = getString(R.string.solved)

        view.tbSupport.setCustomFont(fActivity!!, R.font.din_alternate_bold)

        return view
    }

    // Throws ClassCastException if the host activity is not a DrawerMenu.
    private fun getDrawer() = activity as DrawerMenu

    override fun onResume() {
        super.onResume()
        getDrawer().changeButtonHamburger()
        // While this screen is resumed, the drawer's edit button opens CreateTickerFragment under
        // the CREATE_TICKER tag.
        getDrawer().activateEditButton(View.OnClickListener {
            getDrawer().inflateFragment(CreateTickerFragment(), Constants.Tags.CREATE_TICKER,
                    getString(R.string.create_ticket))
        })
        getDrawer().findViewById<TextView>(R.id.tvTitle).text = getString(R.string.support_m)
    }

    override fun onPause() {
        super.onPause()
        getDrawer().restoreButtonHambuerguer()
        getDrawer().inActivateEdit()
    }

    // Both pages are cast to BaseFragment, so a page of any other type would throw here.
    override fun refreshData() {
        (listFragment[0] as BaseFragment).refreshData()
        (listFragment[1] as BaseFragment).refreshData()
    }

}
