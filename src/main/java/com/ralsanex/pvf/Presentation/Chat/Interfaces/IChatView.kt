/*
 * Chat view contract; it declares nothing beyond what IBaseView requires.
 */
package com.ralsanex.pvf.Presentation.Chat.Interfaces

import com.ralsanex.pvf.Presentation.Base.Interfaces.IBaseView

interface IChatView : IBaseView {
}
