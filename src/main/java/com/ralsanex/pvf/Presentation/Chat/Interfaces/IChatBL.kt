/*
 * Adds to the base business-logic contract one call that sends a PushNotification.
 */
package com.ralsanex.pvf.Presentation.Chat.Interfaces

import com.ralsanex.pvf.Models.PushNotification
import com.ralsanex.pvf.Presentation.Base.Interfaces.IBaseBL

interface IChatBL : IBaseBL {
    fun sendMessage(chat: PushNotification)
}
