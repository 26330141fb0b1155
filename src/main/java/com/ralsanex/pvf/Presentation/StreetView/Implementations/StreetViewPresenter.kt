/*
 * Street-view presenter whose one-argument constructor stores the given view in BasePresenter's
 * view field and creates a StreetViewBL with this presenter as its listener. The two private
 * getters re-cast those base fields to the street-view interfaces on every read.
 */
package com.ralsanex.pvf.Presentation.StreetView.Implementations

import com.ralsanex.pvf.Presentation.Base.Implementations.BasePresenter
import com.ralsanex.pvf.Presentation.StreetView.Interfaces.IStreetViewBL
import com.ralsanex.pvf.Presentation.StreetView.Interfaces.IStreetViewListener
import com.ralsanex.pvf.Presentation.StreetView.Interfaces.IStreetViewPresenter
import com.ralsanex.pvf.Presentation.StreetView.Interfaces.IStreetViewView

class StreetViewPresenter() : BasePresenter(), IStreetViewPresenter, IStreetViewListener {

    private val streetView: IStreetViewView
        get() = view as IStreetViewView

    private val streetViewBl: IStreetViewBL
        get() = bl as IStreetViewBL

    constructor(streetView: IStreetViewView) : this(){
        this.view = streetView
        bl = StreetViewBL(this, streetView.getContext())
    }
}
