/*
 * Adds nothing to IBaseBL; the contact business layer gets only the base contract.
 */
package com.ralsanex.pvf.Presentation.Contact.Interfaces

import com.ralsanex.pvf.Presentation.Base.Interfaces.IBaseBL

interface IContactBL : IBaseBL {

}
