/*
 * Debt-reduction view contract; it adds nothing to IBaseView.
 */
package com.ralsanex.pvf.Presentation.ReduceDebt.Interfaces

import com.ralsanex.pvf.Presentation.Base.Interfaces.IBaseView

interface IReduceDebtView: IBaseView {

}
