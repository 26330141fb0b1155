/*
 * Marks street-view listeners; declares no members beyond those of IBaseListener.
 */
package com.ralsanex.pvf.Presentation.StreetView.Interfaces

import com.ralsanex.pvf.Presentation.Base.Interfaces.IBaseListener

interface IStreetViewListener: IBaseListener
