/*
 * Declares one callback, refreshData, which takes no arguments and returns nothing.
 */
package com.ralsanex.pvf.Presentation.Support.Interfaces

interface ComunicationDelegate {
    fun refreshData()
}
