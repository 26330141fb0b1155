package com.ralsanex.pvf.Presentation.StreetView.Interfaces

import com.ralsanex.pvf.Presentation.Base.Interfaces.IBaseView

/**
 * Adds no members to IBaseView; StreetViewPresenter casts view to it.
 */
interface IStreetViewView : IBaseView
