/*
 * Chat listener contract; it adds no members beyond IBaseListener.
 */
package com.ralsanex.pvf.Presentation.Chat.Interfaces

import com.ralsanex.pvf.Presentation.Base.Interfaces.IBaseListener

interface IChatListener : IBaseListener {
}
