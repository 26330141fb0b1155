/*
 * Chat presenter that also acts as the listener for its own business logic. The IChatView
 * constructor stores the view and creates a ChatBL with this presenter and the view's context, and
 * sendMessage forwards to that ChatBL.
 */
package com.ralsanex.pvf.Presentation.Chat.Implementations

import com.ralsanex.pvf.Models.PushNotification
import com.ralsanex.pvf.Presentation.Base.Implementations.BasePresenter
import com.ralsanex.pvf.Presentation.Chat.Interfaces.IChatBL
import com.ralsanex.pvf.Presentation.Chat.Interfaces.IChatListener
import com.ralsanex.pvf.Presentation.Chat.Interfaces.IChatPresenter
import com.ralsanex.pvf.Presentation.Chat.Interfaces.IChatView

class ChatPresenter() : BasePresenter(), IChatPresenter, IChatListener {

    constructor(view: IChatView) : this() {
        this.view = view
        bl = ChatBL(this, view.getContext())
    }

    /**
     * Typed view of the base-class view field, cast on each access.
     */
    private val chatView: IChatView
        get() = view as IChatView


    private val chatBL: IChatBL
        get() = bl as IChatBL

    override fun sendMessage(chat: PushNotification) {
        chatBL.sendMessage(chat)
    }
}
