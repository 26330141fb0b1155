/*
 * Holds the business logic for the news detail screen. It adds no behaviour of its own and hands
 * its listener to BaseBL.
 */
package com.ralsanex.pvf.Presentation.NewsDetail.Implementations

import android.content.Context

import com.ralsanex.pvf.Presentation.Base.Implementations.BaseBL
import com.ralsanex.pvf.Presentation.NewsDetail.Interfaces.INewsDetailBL
import com.ralsanex.pvf.Presentation.NewsDetail.Interfaces.INewsDetailListener

class NewsDetailBL(private val listener: INewsDetailListener, private val context: Context) : BaseBL(listener), INewsDetailBL {

}
