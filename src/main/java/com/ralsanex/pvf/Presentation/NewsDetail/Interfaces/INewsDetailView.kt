/*
 * Marker interface for the news detail view; it adds nothing to IBaseView.
 */
package com.ralsanex.pvf.Presentation.NewsDetail.Interfaces

import com.ralsanex.pvf.Presentation.Base.Interfaces.IBaseView

interface INewsDetailView: IBaseView
