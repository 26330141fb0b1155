/*
 * Marker type for the AskCredit business logic; it declares nothing beyond IBaseBL.
 */
package com.ralsanex.pvf.Presentation.AskCredit.Interfaces

import com.ralsanex.pvf.Presentation.Base.Interfaces.IBaseBL

interface IAskCreditBL : IBaseBL
