/*
 * Support-screen logic class that adds no members; it passes its listener to BaseBL and keeps the
 * context.
 */
package com.ralsanex.pvf.Presentation.Support.Implementations

import android.content.Context

import com.ralsanex.pvf.Presentation.Base.Implementations.BaseBL
import com.ralsanex.pvf.Presentation.Support.Interfaces.ISupportBL
import com.ralsanex.pvf.Presentation.Support.Interfaces.ISupportListener

class SupportBL(private val listener: ISupportListener, private val context: Context) : BaseBL(listener), ISupportBL {

}
