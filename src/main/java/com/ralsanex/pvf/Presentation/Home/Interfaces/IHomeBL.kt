/*
 * Declares the Home screen's business-logic contract, adding nothing to IBaseBL.
 */
package com.ralsanex.pvf.Presentation.Home.Interfaces

import com.ralsanex.pvf.Presentation.Base.Interfaces.IBaseBL

interface IHomeBL : IBaseBL
