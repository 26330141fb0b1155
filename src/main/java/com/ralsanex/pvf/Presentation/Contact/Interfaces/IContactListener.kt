/*
 * Adds nothing to IBaseListener; the contact listener gets only the base contract.
 */
package com.ralsanex.pvf.Presentation.Contact.Interfaces

import com.ralsanex.pvf.Presentation.Base.Interfaces.IBaseListener

interface IContactListener : IBaseListener {

}
