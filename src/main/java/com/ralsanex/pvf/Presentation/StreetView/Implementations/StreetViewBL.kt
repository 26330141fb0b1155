/*
 * Street View business logic holds its listener and an Android Context, hands the listener to
 * BaseBL, and adds no members of its own.
 */
package com.ralsanex.pvf.Presentation.StreetView.Implementations

import android.content.Context

import com.ralsanex.pvf.Presentation.Base.Implementations.BaseBL
import com.ralsanex.pvf.Presentation.StreetView.Interfaces.IStreetViewBL
import com.ralsanex.pvf.Presentation.StreetView.Interfaces.IStreetViewListener

class StreetViewBL(private val listener: IStreetViewListener, private val context: Context) : BaseBL(listener),
    IStreetViewBL {
}
