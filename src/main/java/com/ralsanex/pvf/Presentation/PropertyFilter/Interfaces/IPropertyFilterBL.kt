/*
 * Empty filter business-logic contract layered on the base BL interface.
 */
package com.ralsanex.pvf.Presentation.PropertyFilter.Interfaces

import com.ralsanex.pvf.Presentation.Base.Interfaces.IBaseBL

interface IPropertyFilterBL : IBaseBL {
}
