/*
 * Listener type for the Build package, declaring nothing beyond IBaseListener.
 */
package com.ralsanex.pvf.Presentation.Build.Interfaces

import com.ralsanex.pvf.Presentation.Base.Interfaces.IBaseListener

interface IBuildListener : IBaseListener
