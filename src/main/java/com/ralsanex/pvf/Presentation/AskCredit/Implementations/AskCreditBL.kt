/*
 * Business logic for the credit request screen: it passes its listener to BaseBL and keeps a
 * context, and adds no members of its own.
 */
package com.ralsanex.pvf.Presentation.AskCredit.Implementations

import android.content.Context
import com.ralsanex.pvf.Presentation.AskCredit.Interfaces.IAskCreditBL
import com.ralsanex.pvf.Presentation.AskCredit.Interfaces.IAskCreditListener
import com.ralsanex.pvf.Presentation.Base.Implementations.BaseBL

class AskCreditBL(private val listener: IAskCreditListener,
                    private val context: Context): BaseBL(listener), IAskCreditBL
{
}
