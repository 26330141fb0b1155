/*
 * Business logic for the contact screen, holding the presenter as its listener plus a context,
 * with no behavior beyond BaseBL.
 */
package com.ralsanex.pvf.Presentation.Contact.Implementations

import android.content.Context

import com.ralsanex.pvf.Presentation.Base.Implementations.BaseBL
import com.ralsanex.pvf.Presentation.Contact.Interfaces.IContactBL
import com.ralsanex.pvf.Presentation.Contact.Interfaces.IContactListener

class ContactBL(private val listener: IContactListener, private val context: Context) : BaseBL(listener), IContactBL {
}
