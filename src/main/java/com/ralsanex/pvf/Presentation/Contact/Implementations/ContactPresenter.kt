/*
 * Presenter for the contact screen: the view constructor stores the view and creates a ContactBL
 * with this presenter as its listener.
 */
package com.ralsanex.pvf.Presentation.Contact.Implementations

import com.ralsanex.pvf.Presentation.Base.Implementations.BasePresenter
import com.ralsanex.pvf.Presentation.Contact.Interfaces.IContactBL
import com.ralsanex.pvf.Presentation.Contact.Interfaces.IContactListener
import com.ralsanex.pvf.Presentation.Contact.Interfaces.IContactPresenter
import com.ralsanex.pvf.Presentation.Contact.Interfaces.IContactView

class ContactPresenter : BasePresenter, IContactPresenter, IContactListener {

    /**
     * Typed views of the base fields; each cast throws if the field holds another type.
     */
    private val contactView: IContactView
        get() = view as IContactView

    private val contactBl: IContactBL
        get() = bl as IContactBL

    constructor()

    constructor(view: IContactView) : this() {
        this.view = view
        // view.getContext() runs the fragment's host-activity check.
        bl = ContactBL(this, view.getContext())
    }
}
