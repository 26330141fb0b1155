/*
 * Adds nothing to IBaseView; the contact view gets only the base contract.
 */
package com.ralsanex.pvf.Presentation.Contact.Interfaces

import com.ralsanex.pvf.Presentation.Base.Interfaces.IBaseView

interface IContactView : IBaseView {

}
