/*
 * Callback for the registration dialog's OK, with the phone and an optional partner code.
 */
package com.ralsanex.pvf.UI.Alert.Interfas

interface AlertRegisterDelegate {
    fun onDialogOkClick(numberPhone: String, partnerCode: String?)
}
