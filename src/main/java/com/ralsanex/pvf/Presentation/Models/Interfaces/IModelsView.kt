/*
 * Extends the base view contract without adding any members of its own.
 */
package com.ralsanex.pvf.Presentation.Models.Interfaces

import com.ralsanex.pvf.Presentation.Base.Interfaces.IBaseView

interface IModelsView: IBaseView {
}
