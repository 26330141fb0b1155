/*
 * Business logic for the build screen; it hands its listener to BaseBL, keeps a Context, and adds
 * no members of its own.
 */
package com.ralsanex.pvf.Presentation.Build.Implementations

import android.content.Context

import com.ralsanex.pvf.Presentation.Base.Implementations.BaseBL
import com.ralsanex.pvf.Presentation.Build.Interfaces.IBuildBL
import com.ralsanex.pvf.Presentation.Build.Interfaces.IBuildListener

class BuildBL (private val listener: IBuildListener, private val context: Context) : BaseBL(listener), IBuildBL {
}
