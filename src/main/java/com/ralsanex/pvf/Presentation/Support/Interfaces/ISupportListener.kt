/*
 * Extends IBaseListener without adding members, so implementers need only IBaseListener's
 * contract.
 */
package com.ralsanex.pvf.Presentation.Support.Interfaces

import com.ralsanex.pvf.Presentation.Base.Interfaces.IBaseListener

interface ISupportListener : IBaseListener {

}
