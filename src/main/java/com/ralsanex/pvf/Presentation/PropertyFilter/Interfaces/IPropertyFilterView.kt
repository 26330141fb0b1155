/*
 * Empty filter view contract layered on the base view interface.
 */
package com.ralsanex.pvf.Presentation.PropertyFilter.Interfaces

import com.ralsanex.pvf.Presentation.Base.Interfaces.IBaseView

interface IPropertyFilterView : IBaseView {
}
