/*
 * Debt-reduction listener contract; it adds nothing to IBaseListener.
 */
package com.ralsanex.pvf.Presentation.ReduceDebt.Interfaces

import com.ralsanex.pvf.Presentation.Base.Interfaces.IBaseListener

interface IReduceDebtListener: IBaseListener {

}
