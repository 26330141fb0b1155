/*
 * Callback contract with two no-argument notifications: camera or gallery chosen.
 */
package com.ralsanex.pvf.UI.AlertCam.Interface

interface IOnAlertDialogCamListener {

    fun onCameraClick()

    fun onGalleryClick()
}
