/*
 * Declares an empty marker type that presenter classes implement.
 */
package com.ralsanex.pvf.Presentation.Base.Interfaces

interface IBasePresenter {

}
