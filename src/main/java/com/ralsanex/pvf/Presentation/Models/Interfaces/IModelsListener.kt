/*
 * Extends the base listener contract without adding any members of its own.
 */
package com.ralsanex.pvf.Presentation.Models.Interfaces

import com.ralsanex.pvf.Presentation.Base.Interfaces.IBaseListener

interface IModelsListener: IBaseListener {
}
