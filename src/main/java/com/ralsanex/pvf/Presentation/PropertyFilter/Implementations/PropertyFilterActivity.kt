/*
 * Hosts the property filter screen: it inflates the layout, then creates a PropertyFilterPresenter
 * bound to this view, which builds the filter BL in turn.
 */
package com.ralsanex.pvf.Presentation.PropertyFilter.Implementations

import android.os.Bundle
import com.ralsanex.pvf.Presentation.Base.Implementations.BaseActivity
import com.ralsanex.pvf.Presentation.PropertyFilter.Interfaces.IPropertyFilterPresenter
import com.ralsanex.pvf.Presentation.PropertyFilter.Interfaces.IPropertyFilterView
import com.ralsanex.pvf.R

class PropertyFilterActivity : BaseActivity(), IPropertyFilterView {

    /**
     * The getter casts the base presenter on every read, so it only works after onCreate has
     * assigned presenter.
     */
    private val filterPresenter get() = presenter as IPropertyFilterPresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_property_filter)

        //Init Presenter
        presenter = PropertyFilterPresenter(this)
    }

}
