/*
 * Wires a debt-reduction view to a ReduceDebtBL in the same way as the recovery presenter. The
 * secondary constructor stores the view and builds the BL with this presenter as its listener and
 * the view's context. The two private accessors only cast the base fields to the debt-specific
 * interfaces.
 */
package com.ralsanex.pvf.Presentation.ReduceDebt.Implementations

import com.ralsanex.pvf.Presentation.Base.Implementations.BasePresenter
import com.ralsanex.pvf.Presentation.ReduceDebt.Interfaces.IReduceDebtBL
import com.ralsanex.pvf.Presentation.ReduceDebt.Interfaces.IReduceDebtListener
import com.ralsanex.pvf.Presentation.ReduceDebt.Interfaces.IReduceDebtPresenter
import com.ralsanex.pvf.Presentation.ReduceDebt.Interfaces.IReduceDebtView

class ReduceDebtPresenter() : BasePresenter(), IReduceDebtPresenter, IReduceDebtListener{

    constructor(view: IReduceDebtView) : this(){
        this.view = view
        bl = ReduceDebtBL(this, view.getContext())
    }

    private fun reduceDebtView():IReduceDebtView{
        return view as IReduceDebtView
    }

    private fun reduceDebtBL():IReduceDebtBL{
        return bl as IReduceDebtBL
    }
}
