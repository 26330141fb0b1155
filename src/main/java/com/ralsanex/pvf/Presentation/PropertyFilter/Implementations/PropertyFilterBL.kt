/*
 * Filter business logic with no operations of its own; it keeps the listener and context and
 * passes the listener on to BaseBL.
 */
package com.ralsanex.pvf.Presentation.PropertyFilter.Implementations

import android.content.Context
import com.ralsanex.pvf.Presentation.Base.Implementations.BaseBL
import com.ralsanex.pvf.Presentation.PropertyFilter.Interfaces.IPropertyFilterBL
import com.ralsanex.pvf.Presentation.PropertyFilter.Interfaces.IPropertyFilterListener

class PropertyFilterBL(private val listener: IPropertyFilterListener, private val context: Context) : BaseBL(listener), IPropertyFilterBL {
}
