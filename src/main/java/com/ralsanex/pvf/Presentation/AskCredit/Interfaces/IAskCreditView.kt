/*
 * Marker type for the AskCredit view; it declares nothing beyond IBaseView.
 */
package com.ralsanex.pvf.Presentation.AskCredit.Interfaces

import com.ralsanex.pvf.Presentation.Base.Interfaces.IBaseView

interface IAskCreditView : IBaseView
