package com.ralsanex.pvf.Presentation.PropertyDetails.Implementations

import com.ralsanex.pvf.Presentation.Support.Interfaces.TicketDelegate

/**
 * Behaves the same as NoOpTicketDelegate: selections are ignored.
 */
class NoOpTicketDelegate2 : TicketDelegate {
    override fun clickItem(position: Int) {
    }
}
