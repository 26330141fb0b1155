/*
 * Marker interface for the news detail listener; it adds nothing to IBaseListener.
 */
package com.ralsanex.pvf.Presentation.NewsDetail.Interfaces

import com.ralsanex.pvf.Presentation.Base.Interfaces.IBaseListener

interface INewsDetailListener: IBaseListener
