/*
 * Marker type for the AskCredit presenter; it declares nothing beyond IBasePresenter.
 */
package com.ralsanex.pvf.Presentation.AskCredit.Interfaces

import com.ralsanex.pvf.Presentation.Base.Interfaces.IBasePresenter

interface IAskCreditPresenter : IBasePresenter
