/*
 * Handles the choice of a financing type on PropertyDetailsFragment. It records the choice in the
 * fragment's purchase, then either shows the financing sections with newly built year, percentage
 * and interest-rate spinners or hides them. Each spinner's own delegate writes its pick back into
 * fragment fields and calls updateLabels, so the fragment holds all the shared state. clickItem
 * needs the fragment's view to exist, since every lookup goes through requireView.
 */
package com.ralsanex.pvf.Presentation.PropertyDetails.Implementations

import android.support.constraint.ConstraintLayout
import android.view.View
import android.widget.Spinner

import com.ralsanex.pvf.Models.FinancingType
import com.ralsanex.pvf.Presentation.Support.Interfaces.TicketDelegate
import com.ralsanex.pvf.R
import com.ralsanex.pvf.Utils.setAdapter

import java.util.ArrayList

class FinancingTypeDelegate(
    private val propertyDetailsFragment: PropertyDetailsFragment,
    private val listFinancingType: ArrayList<FinancingType>
) : TicketDelegate {

    override fun clickItem(position: Int) {
        // Both the purchase id and the selected object are set before the branch, so they change
        // even when the financing sections end up hidden.
        propertyDetailsFragment.purchase.id_financing = listFinancingType[position].id_financing
        propertyDetailsFragment.financingTypeSelected = listFinancingType[position]
        if (propertyDetailsFragment.financingTypeSelected.porcentage != 0) {
            propertyDetailsFragment.requireView().findViewById<ConstraintLayout>(R.id.clFinancingValue).visibility = View.VISIBLE
            propertyDetailsFragment.requireView().findViewById<ConstraintLayout>(R.id.clTermInYears).visibility = View.VISIBLE
            propertyDetailsFragment.requireView().findViewById<ConstraintLayout>(R.id.clIRate).visibility = View.VISIBLE
            propertyDetailsFragment.requireView().findViewById<ConstraintLayout>(R.id.clSecondH1).visibility = View.VISIBLE

            val listYears = ArrayList<String>()
            // Year entries come from cuotas / 12 with integer division: cuotas 60 gives 5 entries,
            // cuotas 30 gives 2, and fewer than 12 gives none.
            for (i in 1..listFinancingType[position].cuotas!! / 12)
                listYears.add("$i ${propertyDetailsFragment.getString(R.string.year)}")

            propertyDetailsFragment.requireView().findViewById<Spinner>(R.id.spYears).setAdapter(listYears, object: TicketDelegate {
                override fun clickItem(position: Int) {
                    // Spinner positions start at zero, so position 2 means 3 years and year_pay
                    // becomes 36.
                    propertyDetailsFragment.years = position + 1
                    propertyDetailsFragment.purchase.year_pay = propertyDetailsFragment.years * 12
                    propertyDetailsFragment.updateLabels()
                }
            })

            val listPercents = ArrayList<String>()
            // A porcentage of 3 yields the entries 1%, 2% and 3%; the chosen percent is the
            // position plus one.
            for (i in 1..listFinancingType[position].porcentage!!)
                listPercents.add("$i%")

            propertyDetailsFragment.requireView().findViewById<Spinner>(R.id.spPercent).setAdapter(listPercents, object: TicketDelegate {
                override fun clickItem(position: Int) {
                    propertyDetailsFragment.percent = position + 1
                    propertyDetailsFragment.purchase.porcen_credict = propertyDetailsFragment.percent
                    propertyDetailsFragment.updateLabels()
                }
            })

            // Labels refresh here only once a price has been entered.
            if (propertyDetailsFragment.priceApartment.isNotBlank()) propertyDetailsFragment.updateLabels()

            propertyDetailsFragment.requireView().findViewById<Spinner>(R.id.spPercentRate).setAdapter(propertyDetailsFragment.listString, object: TicketDelegate {
                override fun clickItem(position: Int) {
                    // listString and listDouble are read by the same index, so they must stay
                    // aligned.
                    propertyDetailsFragment.interestFinal = propertyDetailsFragment.listDouble[position]
                    propertyDetailsFragment.updateLabels()
                }
            }, View.TEXT_ALIGNMENT_TEXT_START)

            // withoutFinancing is false when the financing fields apply and true for a
            // zero-percentage type.
            propertyDetailsFragment.withoutFinancing = false
        } else {
            // A zero porcentage hides the same four sections that the other branch shows.
            propertyDetailsFragment.requireView().findViewById<ConstraintLayout>(R.id.clFinancingValue).visibility = View.GONE
            propertyDetailsFragment.requireView().findViewById<ConstraintLayout>(R.id.clTermInYears).visibility = View.GONE
            propertyDetailsFragment.requireView().findViewById<ConstraintLayout>(R.id.clIRate).visibility = View.GONE
            propertyDetailsFragment.requireView().findViewById<ConstraintLayout>(R.id.clSecondH1).visibility = View.GONE

            propertyDetailsFragment.withoutFinancing = true
        }
    }
}
