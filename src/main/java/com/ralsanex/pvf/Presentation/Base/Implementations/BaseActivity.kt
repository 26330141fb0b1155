package com.ralsanex.pvf.Presentation.Base.Implementations

import android.app.DialogFragment
import android.content.Context
import android.support.v7.app.AppCompatActivity
import android.util.Log
import com.ralsanex.pvf.Models.Response
import com.ralsanex.pvf.Presentation.Base.Interfaces.IBasePresenter
import com.ralsanex.pvf.Presentation.Base.Interfaces.IBaseView
import com.ralsanex.pvf.R
import com.ralsanex.pvf.UI.Alert.Implementation.DefaultAlertDialog
import com.ralsanex.pvf.UI.Alert.Interfas.IOnAlertDialogListener
import com.ralsanex.pvf.Utils.Constants
import dmax.dialog.SpotsDialog

open class BaseActivity : AppCompatActivity(), IBaseView, IOnAlertDialogListener {

    /**
     * Currently shown alert dialog
     */
    private var currentDialog: DialogFragment? = null

    /**
     * Progress Loader
     */
    private var dialog: SpotsDialog? = null

    /**
     * Reference to the Presenter
     */
    protected var presenter: IBasePresenter? = null

    override fun getContext(): Context {
        return this
    }

    /**
     * At most one alert is tracked; the previous one is dismissed before a new one replaces it.
     */
    private fun closePopups() {
        if (currentDialog != null)
            currentDialog!!.dismiss()
    }

    /**
     * Show An Alert Dialog
     *
     * @param type Dialog Type Error or Success
     * @param message Message to Show
     * @param tag Reference to Close or Events
     */
    fun showDialog(type: Int, message: String, tag: String) {
        // Any failure while showing is only logged; the caller gets neither a dialog nor an
        // exception.
        try
        {
            closePopups()
            val ft = fragmentManager.beginTransaction()
            // Adding to the back stack lets Back remove the dialog by popping this transaction.
            ft.addToBackStack(null)
            currentDialog = DefaultAlertDialog.newInstance(type, message, this)
            currentDialog!!.show(ft, tag)
        }
        catch (ex: Exception)
        {
            Log.e("Error", "Problema al lanzar el dialogo")
        }

    }

    /**
     * Show Progress Loaded
     *
     * @param titleDialog message to Show
     */
    override fun showProgress(titleDialog: String?) {
        // A still-visible loader is dismissed first so only one spinner shows; a new instance is
        // built each call to carry the title.
        if (dialog != null)
            if (dialog!!.isShowing)
                dialog!!.dismiss()
        // A null title falls back to the default loading text.
        dialog = SpotsDialog(this, titleDialog ?: "Cargando...", R.style.Custom)
        // Back cannot hide the loader; only closeProgress does.
        dialog!!.setCancelable(false)
        dialog!!.show()
    }

    /**
     * Close Progress Loaded
     */
    override fun closeProgress() {
        if (dialog != null)
            if (dialog!!.isShowing)
                dialog!!.dismiss()
    }

    override fun onDialogOkClick(dialogTag: String) {
        // A dialog restored with a recreated activity is found by its tag.
        (currentDialog ?: fragmentManager.findFragmentByTag(dialogTag) as DialogFragment).dismiss()
    }

    /**
     * The loader is hidden before the error alert so both never show together.
     */
    override fun onFailedResponse(response: Response, tag: Constants.RepositoriesTags) {
        closeProgress()
        showDialog(Constants.DialogType.ERROR, response.responseMessage!!, Constants.RepositoriesTag.ON_FAILED_RESPONSE)
    }

}
