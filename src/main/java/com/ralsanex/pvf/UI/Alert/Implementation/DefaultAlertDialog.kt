/*
 * Shows a full-screen alert with an icon chosen by type, an optional message and one OK button.
 * The button reports back to an IOnAlertDialogListener with the fragment's tag. newInstance is the
 * intended entry: it stores the type and message in the arguments bundle, which onCreateView
 * reads, and keeps the listener in a field. When the fragment is rebuilt without newInstance,
 * onCreate falls back to the hosting activity as the listener.
 */
package com.ralsanex.pvf.UI.Alert.Implementation

import android.app.DialogFragment
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.v4.content.res.ResourcesCompat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import com.ralsanex.pvf.R
import com.ralsanex.pvf.UI.Alert.Interfas.IOnAlertDialogListener
import com.ralsanex.pvf.Utils.Constants

class DefaultAlertDialog : DialogFragment(){

    private var listener: IOnAlertDialogListener? = null

   companion object{
       fun newInstance(type: Int, message: String, listener: IOnAlertDialogListener): DefaultAlertDialog {
           val alertDialog = DefaultAlertDialog()
           alertDialog.listener(listener)
           // Back presses and outside touches do not close it, and the OK handler does not dismiss
           // it either.
           alertDialog.isCancelable = false
           val args = Bundle()
           // Type and message go in the arguments so they survive recreation, unlike the listener
           // field.
           args.putInt(Constants.DialogKeys.TYPE, type)
           args.putString(Constants.DialogKeys.MESSAGE, message)
           alertDialog.arguments = args

           return alertDialog
       }
   }

    //region private methods
    private fun listener(listener: IOnAlertDialogListener) {
        this.listener = listener
    }
    //endregion

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Light_NoTitleBar)
        // Recreated by the system without newInstance, it answers to the activity that shows it.
        if (listener == null) listener = activity as? IOnAlertDialogListener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val type = arguments.getInt(Constants.DialogKeys.TYPE)
        val viewRoot = inflater.inflate(R.layout.default_alert, container, false)
        val message = arguments.getString(Constants.DialogKeys.MESSAGE)
        val btOk = viewRoot.findViewById<Button>(R.id.bt_accept)
        val ivIcon = viewRoot.findViewById<ImageView>(R.id.iv_icon)
        val tvMessage = viewRoot.findViewById<TextView>(R.id.tv_message)

        // newInstance always stores a message, so null appears only when the arguments lack that
        // key, and the text view is then hidden.
        if (message == null) {
            tvMessage.visibility = View.GONE
        } else {
            tvMessage.text = message
        }

        // A type that matches none of the three constants leaves the layout's default icon.
        if (type == Constants.DialogType.OK) {
            ivIcon.setImageDrawable(ResourcesCompat.getDrawable(resources, R.drawable.ic_success, null))
        } else if (type == Constants.DialogType.WARNING) {
            ivIcon.setImageDrawable(ResourcesCompat.getDrawable(resources, R.drawable.ic_alert, null))
        } else if (type == Constants.DialogType.ERROR) {
            ivIcon.setImageDrawable(ResourcesCompat.getDrawable(resources, R.drawable.ic_error, null))
        }
        // The tag given when the dialog was shown tells the listener which alert was acknowledged.
        btOk.setOnClickListener { listener!!.onDialogOkClick(this@DefaultAlertDialog.tag) }
        val backgroundDrawable = ColorDrawable(Color.BLACK)
        backgroundDrawable.alpha = 130

        dialog.window!!.setBackgroundDrawable(backgroundDrawable)

        return viewRoot
    }


}
