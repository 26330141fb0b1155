/*
 * Shows a full-screen registration dialog fragment that collects a cellphone number and an
 * optional partner code and hands them to an AlertRegisterDelegate. The caller supplies the
 * delegate through setListener before the user presses OK. onCreateView wires the button and the
 * dimmed backdrop. The custom dialog from onCreateDialog routes back presses through the
 * fragment's own dismiss.
 */
package com.ralsanex.pvf.UI.Alert.Implementation

import android.app.Dialog
import android.app.DialogFragment
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.design.widget.TextInputEditText
import android.support.v4.content.res.ResourcesCompat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView

import com.ralsanex.pvf.R
import com.ralsanex.pvf.UI.Alert.Interfas.AlertRegisterDelegate
import com.ralsanex.pvf.Utils.setRequestWarning

class AlertRegister : DialogFragment(){

    /**
     * Set only through setListener and kept in a plain field, not in the fragment's arguments.
     */
    private var listener: AlertRegisterDelegate? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Light_NoTitleBar)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return object : Dialog(activity, theme) {
            /**
             * Dismissing through the fragment, not the dialog alone, also removes the fragment
             * from its manager.
             */
            override fun onBackPressed() {
                this@AlertRegister.dismiss()
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val viewRoot = inflater.inflate(R.layout.alert_register,container, false)
        val btOk = viewRoot.findViewById<Button>(R.id.bt_accept)
        val ivIcon = viewRoot.findViewById<ImageView>(R.id.iv_icon)

        ivIcon.setImageDrawable(ResourcesCompat.getDrawable(resources, R.drawable.ic_alert, null))
        btOk.setOnClickListener {
            // The listener is called only when the cellphone field is not empty; OK never
            // dismisses the dialog.
            if (!viewRoot.findViewById<TextInputEditText>(R.id.etCellphone).setRequestWarning(activity)) {
                // A blank partner code is sent as null. An empty field gives null, while "AB12" is
                // passed through as "AB12".
                listener!!.onDialogOkClick(
                    viewRoot.findViewById<TextInputEditText>(R.id.etCellphone).text.toString(),
                    if (viewRoot.findViewById<EditText>(R.id.etCodePartner).text.toString().isNotEmpty()) viewRoot.findViewById<EditText>(R.id.etCodePartner).text.toString() else null
                )
            }
        }
        val backgroundDrawable = ColorDrawable(Color.BLACK)
        // Alpha runs from 0 to 255, so 130 gives black at about 51% opacity behind the content.
        backgroundDrawable.alpha = 130

        dialog.window!!.setBackgroundDrawable(backgroundDrawable)

        return viewRoot
    }

    //region public methods
    fun setListener(listener: AlertRegisterDelegate) {
        this.listener = listener
    }
    //endregion

}
