/*
 * Extends the base presenter contract with one operation that favorites a given project.
 */
package com.ralsanex.pvf.Presentation.Models.Interfaces

import com.ralsanex.pvf.Models.Project
import com.ralsanex.pvf.Presentation.Base.Interfaces.IBasePresenter

interface IModelsPresenter: IBasePresenter {
    fun favorite(project: Project)
}
