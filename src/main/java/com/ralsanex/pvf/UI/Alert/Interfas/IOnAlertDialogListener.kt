/*
 * Callback for the generic alert's OK button, identified by the dialog's tag.
 */
package com.ralsanex.pvf.UI.Alert.Interfas

interface IOnAlertDialogListener {
    fun onDialogOkClick(dialogTag: String)
}
