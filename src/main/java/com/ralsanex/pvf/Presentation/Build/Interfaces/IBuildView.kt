/*
 * View type for the Build package, declaring nothing beyond IBaseView.
 */
package com.ralsanex.pvf.Presentation.Build.Interfaces

import com.ralsanex.pvf.Presentation.Base.Interfaces.IBaseView

interface IBuildView : IBaseView
