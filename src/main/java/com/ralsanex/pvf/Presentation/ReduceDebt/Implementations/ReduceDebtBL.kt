/*
 * Keeps the listener and context for debt-reduction business logic and passes the listener to
 * BaseBL's constructor; it declares no operations of its own.
 */
package com.ralsanex.pvf.Presentation.ReduceDebt.Implementations

import android.content.Context
import com.ralsanex.pvf.Presentation.Base.Implementations.BaseBL
import com.ralsanex.pvf.Presentation.ReduceDebt.Interfaces.IReduceDebtBL
import com.ralsanex.pvf.Presentation.ReduceDebt.Interfaces.IReduceDebtListener

class ReduceDebtBL: BaseBL, IReduceDebtBL {

    private val listener: IReduceDebtListener
    private val context: Context

    constructor(listener: IReduceDebtListener, context: Context) : super(listener){
        this.listener = listener
        this.context = context
    }

}
