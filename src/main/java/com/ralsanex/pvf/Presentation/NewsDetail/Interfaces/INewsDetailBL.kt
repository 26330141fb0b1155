/*
 * Marker interface for the news detail business layer; it adds nothing to IBaseBL.
 */
package com.ralsanex.pvf.Presentation.NewsDetail.Interfaces

import com.ralsanex.pvf.Presentation.Base.Interfaces.IBaseBL

interface INewsDetailBL: IBaseBL
