/*
 * Callback that ModelsAdapter uses to report which model row's choose button was tapped.
 */
package com.ralsanex.pvf.Presentation.Models.Implementations

interface ModelsDelegate {
    fun onClickButton(position: Int)
}
