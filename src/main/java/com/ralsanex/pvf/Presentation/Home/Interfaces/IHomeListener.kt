/*
 * Declares the Home listener contract, adding no members to IBaseListener.
 */
package com.ralsanex.pvf.Presentation.Home.Interfaces

import com.ralsanex.pvf.Presentation.Base.Interfaces.IBaseListener

interface IHomeListener : IBaseListener
