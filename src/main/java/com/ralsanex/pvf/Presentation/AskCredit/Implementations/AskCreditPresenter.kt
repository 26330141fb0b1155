/*
 * Presenter for the credit request screen that also serves as the listener for its own business
 * logic. The secondary constructor must be used, because it is the one that sets view and bl
 * before the typed accessors cast them.
 */
package com.ralsanex.pvf.Presentation.AskCredit.Implementations

import com.ralsanex.pvf.Presentation.AskCredit.Interfaces.IAskCreditBL
import com.ralsanex.pvf.Presentation.AskCredit.Interfaces.IAskCreditListener
import com.ralsanex.pvf.Presentation.AskCredit.Interfaces.IAskCreditPresenter
import com.ralsanex.pvf.Presentation.AskCredit.Interfaces.IAskCreditView
import com.ralsanex.pvf.Presentation.Base.Implementations.BasePresenter

class AskCreditPresenter() : BasePresenter(), IAskCreditPresenter, IAskCreditListener
{
    // Casts the base view on each read, so it fails if view is not an IAskCreditView.
    private val askCreditView: IAskCreditView
        get() = view as IAskCreditView
    private val askCreditBl: IAskCreditBL
        get() = bl as IAskCreditBL

    constructor(view: IAskCreditView) : this()
    {
        this.view = view
        // Passes this presenter as the listener, so the business logic reports back here.
        bl = AskCreditBL(this, view.getContext())
    }
}
