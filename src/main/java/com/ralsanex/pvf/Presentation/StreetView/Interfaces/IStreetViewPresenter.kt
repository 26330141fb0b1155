/*
 * Marks street-view presenters; declares no members beyond those of IBasePresenter.
 */
package com.ralsanex.pvf.Presentation.StreetView.Interfaces

import com.ralsanex.pvf.Presentation.Base.Interfaces.IBasePresenter

interface IStreetViewPresenter : IBasePresenter
