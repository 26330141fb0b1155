/*
 * Declares the Home view contract, adding no members to IBaseView.
 */
package com.ralsanex.pvf.Presentation.Home.Interfaces

import com.ralsanex.pvf.Presentation.Base.Interfaces.IBaseView

interface IHomeView : IBaseView
