/*
 * Gives fragments the shared view behaviour by delegating to their host activity: progress loaders
 * and failure dialogs go through BaseActivity, and the drawer's hamburger button is refreshed on
 * resume when the host is a DrawerMenu. A failed response closes the loader first and then shows
 * an error dialog. On pause the soft keyboard is hidden.
 */
package com.ralsanex.pvf.Presentation.Base.Implementations

import android.content.Context
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.View
import android.view.inputmethod.InputMethodManager
import com.ralsanex.evapartner.Presentation.Drawer.DrawerMenu
import com.ralsanex.pvf.Models.Response
import com.ralsanex.pvf.Presentation.Base.Interfaces.IBasePresenter
import com.ralsanex.pvf.Presentation.Base.Interfaces.IBaseView
import com.ralsanex.pvf.R
import com.ralsanex.pvf.Utils.Constants

open class BaseFragment : Fragment(), IBaseView {
    /**
     * Reference to the Presenter
     */
    protected var presenter: IBasePresenter? = null
    /**
     * Set only in onCreate when the host is a DrawerMenu; reading it under any other host throws.
     */
    lateinit var drawerMenu: DrawerMenu

    // The fragment's root view; the fragment must have one.
    fun requireView(): View = view!!

    override fun getContext(): Context {
        // Returns the application context, not the activity, and throws if the fragment is not
        // attached.
        return activity!!.applicationContext
    }

    /**
     * Show Progress Loaded
     *
     * @param titleDialog message to Show
     */
    override fun showProgress(titleDialog: String?) {
        (activity as BaseActivity).showProgress(titleDialog)
    }

    /**
     * Close Progress Loaded
     */
    override fun closeProgress() {
        (activity as BaseActivity).closeProgress()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (activity is DrawerMenu) {
            drawerMenu = activity as DrawerMenu
        }
    }

    open fun refreshData() {}

    override fun onResume() {
        super.onResume()
        if(activity is DrawerMenu){
            (activity as DrawerMenu).changeButtonHamburger()
        }
    }

    override fun onFailedResponse(response: Response, tag: Constants.RepositoriesTags) {
        closeProgress()
        (activity as BaseActivity).showDialog(Constants.DialogType.ERROR, response.responseMessage!!, Constants.RepositoriesTag.ON_FAILED_RESPONSE)
    }

    open fun onDialogOkClick(tag: String) {}

    open fun clickBackPressed(){}

    override fun onPause() {
        super.onPause()
        // The view with id R.id.view is looked up in the host activity; if the layout lacks it,
        // the keyboard is left as it is.
        val view = activity!!.findViewById<View>(R.id.view)
        if (view != null) {
            val imm = activity!!.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(view.windowToken, 0)
        }
    }

}
