/*
 * Extends the base presenter contract with sendMessage, the same signature IChatBL declares.
 */
package com.ralsanex.pvf.Presentation.Chat.Interfaces

import com.ralsanex.pvf.Models.PushNotification
import com.ralsanex.pvf.Presentation.Base.Interfaces.IBasePresenter

interface IChatPresenter : IBasePresenter {
    fun sendMessage(chat: PushNotification)
}
