/*
 * Declared as a fun interface, so a lambda taking a row position can implement clickItem.
 */
package com.ralsanex.pvf.Presentation.Support.Interfaces

fun interface TicketDelegate {
    fun clickItem(position: Int)
}
