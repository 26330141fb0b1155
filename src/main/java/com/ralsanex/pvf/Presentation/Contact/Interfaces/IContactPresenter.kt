/*
 * Adds nothing to IBasePresenter; the contact presenter gets only the base contract.
 */
package com.ralsanex.pvf.Presentation.Contact.Interfaces

import com.ralsanex.pvf.Presentation.Base.Interfaces.IBasePresenter

interface IContactPresenter : IBasePresenter {

}
