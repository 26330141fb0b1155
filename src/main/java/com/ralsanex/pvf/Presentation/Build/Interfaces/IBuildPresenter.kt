/*
 * Presenter type for the Build package, declaring nothing beyond IBasePresenter.
 */
package com.ralsanex.pvf.Presentation.Build.Interfaces

import com.ralsanex.pvf.Presentation.Base.Interfaces.IBasePresenter

interface IBuildPresenter : IBasePresenter
