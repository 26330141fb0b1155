/*
 * Extends IBasePresenter without adding members, so implementers need only IBasePresenter's
 * contract.
 */
package com.ralsanex.pvf.Presentation.Support.Interfaces

import com.ralsanex.pvf.Presentation.Base.Interfaces.IBasePresenter

interface ISupportPresenter : IBasePresenter{

}
