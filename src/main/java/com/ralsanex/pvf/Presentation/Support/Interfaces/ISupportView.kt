/*
 * Extends IBaseView without adding members, so implementers need only IBaseView's contract.
 */
package com.ralsanex.pvf.Presentation.Support.Interfaces

import com.ralsanex.pvf.Presentation.Base.Interfaces.IBaseView

interface ISupportView : IBaseView {

}
