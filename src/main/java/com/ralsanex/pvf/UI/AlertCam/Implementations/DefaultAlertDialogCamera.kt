/*
 * Shows a full-screen picker that offers camera, gallery or cancel and reports the choice to an
 * IOnAlertDialogCamListener. setListener has to run before the user taps a choice, since both
 * image handlers read the listener with !!. Each choice then closes the dialog.
 */
package com.ralsanex.pvf.UI.AlertCam.Implementations

import android.app.DialogFragment
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView

import com.ralsanex.pvf.R
import com.ralsanex.pvf.UI.AlertCam.Interface.IOnAlertDialogCamListener

class DefaultAlertDialogCamera: DialogFragment(){

    private var listener: IOnAlertDialogCamListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Light_NoTitleBar)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val viewRoot = inflater.inflate(R.layout.alert_cam, container, false)

        viewRoot.findViewById<ImageView>(R.id.ivCam).setOnClickListener {
            listener!!.onCameraClick()
            // The listener is called before the dialog is dismissed.
            dismiss()
        }

        viewRoot.findViewById<ImageView>(R.id.ivGallery).setOnClickListener {
            listener!!.onGalleryClick()
            dismiss()
        }

        viewRoot.findViewById<Button>(R.id.btCancel).setOnClickListener {
            // Cancel closes the dialog without notifying the listener.
            dismiss()
        }

        val backgroundDrawable: Drawable = ColorDrawable(Color.BLACK)
        // An alpha of 130 out of 255 gives a roughly half-opaque black backdrop, as in the other
        // alerts.
        backgroundDrawable.alpha = 130

        dialog.window!!.setBackgroundDrawable(backgroundDrawable)

        return viewRoot
    }

    //region public methods
    fun setListener(listener: IOnAlertDialogCamListener) {
        this.listener = listener
    }
    //endregion

}
