/*
 * Debt-reduction business-logic contract; it adds nothing to IBaseBL.
 */
package com.ralsanex.pvf.Presentation.ReduceDebt.Interfaces

import com.ralsanex.pvf.Presentation.Base.Interfaces.IBaseBL

interface IReduceDebtBL: IBaseBL {

}
