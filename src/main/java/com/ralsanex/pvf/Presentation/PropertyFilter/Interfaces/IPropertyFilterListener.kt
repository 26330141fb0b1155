/*
 * Empty filter listener contract layered on the base listener interface.
 */
package com.ralsanex.pvf.Presentation.PropertyFilter.Interfaces

import com.ralsanex.pvf.Presentation.Base.Interfaces.IBaseListener

interface IPropertyFilterListener : IBaseListener {
}
