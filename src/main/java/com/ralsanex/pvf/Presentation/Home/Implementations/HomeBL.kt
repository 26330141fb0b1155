/*
 * Business logic for the home screen; it passes the listener to BaseBL and keeps it typed as
 * IHomeListener.
 */
package com.ralsanex.pvf.Presentation.Home.Implementations

import android.content.Context

import com.ralsanex.pvf.Presentation.Base.Implementations.BaseBL
import com.ralsanex.pvf.Presentation.Home.Interfaces.IHomeBL
import com.ralsanex.pvf.Presentation.Home.Interfaces.IHomeListener

class HomeBL(private val listener: IHomeListener, context: Context) : BaseBL(listener), IHomeBL {

    private fun getListener():IHomeListener = listener

}
