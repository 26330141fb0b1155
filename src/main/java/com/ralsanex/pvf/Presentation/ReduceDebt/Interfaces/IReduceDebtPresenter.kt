/*
 * Debt-reduction presenter contract; it adds nothing to IBasePresenter.
 */
package com.ralsanex.pvf.Presentation.ReduceDebt.Interfaces

import com.ralsanex.pvf.Presentation.Base.Interfaces.IBasePresenter

interface IReduceDebtPresenter: IBasePresenter {

}
