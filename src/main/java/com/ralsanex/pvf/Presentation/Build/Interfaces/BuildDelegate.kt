/*
 * Callback through which BuildingAdapter passes the numero of a tapped apartment.
 */
package com.ralsanex.pvf.Presentation.Build.Interfaces

interface BuildDelegate {
    fun apartmentSelected(number : String)
}
