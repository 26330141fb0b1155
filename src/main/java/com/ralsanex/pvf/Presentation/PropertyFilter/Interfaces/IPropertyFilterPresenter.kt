/*
 * Empty filter presenter contract layered on the base presenter interface.
 */
package com.ralsanex.pvf.Presentation.PropertyFilter.Interfaces

import com.ralsanex.pvf.Presentation.Base.Interfaces.IBasePresenter

interface IPropertyFilterPresenter : IBasePresenter {
}
