/*
 * Extends IBaseBL without adding members, so implementers need only IBaseBL's contract.
 */
package com.ralsanex.pvf.Presentation.Support.Interfaces

import com.ralsanex.pvf.Presentation.Base.Interfaces.IBaseBL

interface ISupportBL : IBaseBL {

}
