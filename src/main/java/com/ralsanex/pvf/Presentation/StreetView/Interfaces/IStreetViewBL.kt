package com.ralsanex.pvf.Presentation.StreetView.Interfaces

import com.ralsanex.pvf.Presentation.Base.Interfaces.IBaseBL

/**
 * Adds no members to IBaseBL; StreetViewPresenter casts bl to it.
 */
interface IStreetViewBL : IBaseBL
