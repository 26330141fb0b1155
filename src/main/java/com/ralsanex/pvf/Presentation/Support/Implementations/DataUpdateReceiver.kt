package com.ralsanex.pvf.Presentation.Support.Implementations

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.ralsanex.pvf.Presentation.Support.Interfaces.ComunicationDelegate

/**
 * Hands the "com.pvf.android.refresh-data" broadcast (Context.refreshData) on to the open screen.
 */
class DataUpdateReceiver(private val delegate: ComunicationDelegate) : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        delegate.refreshData()
    }
}
