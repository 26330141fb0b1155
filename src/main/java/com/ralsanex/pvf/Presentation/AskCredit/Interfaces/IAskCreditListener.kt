/*
 * Marker type for the AskCredit listener; it declares nothing beyond IBaseListener.
 */
package com.ralsanex.pvf.Presentation.AskCredit.Interfaces

import com.ralsanex.pvf.Presentation.Base.Interfaces.IBaseListener

interface IAskCreditListener : IBaseListener
