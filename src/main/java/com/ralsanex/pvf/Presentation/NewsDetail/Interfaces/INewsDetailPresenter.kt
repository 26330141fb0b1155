/*
 * Marker interface for the news detail presenter; it adds nothing to IBasePresenter.
 */
package com.ralsanex.pvf.Presentation.NewsDetail.Interfaces

import com.ralsanex.pvf.Presentation.Base.Interfaces.IBasePresenter

interface INewsDetailPresenter: IBasePresenter
