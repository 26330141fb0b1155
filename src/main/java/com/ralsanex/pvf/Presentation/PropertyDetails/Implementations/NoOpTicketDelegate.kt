/*
 * Implements TicketDelegate with a clickItem that ignores every selection.
 */
package com.ralsanex.pvf.Presentation.PropertyDetails.Implementations

import com.ralsanex.pvf.Presentation.Support.Interfaces.TicketDelegate

class NoOpTicketDelegate : TicketDelegate {
    override fun clickItem(position: Int) {
    }
}
