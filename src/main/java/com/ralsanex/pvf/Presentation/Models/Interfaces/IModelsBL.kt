/*
 * Extends the base business-logic contract with one operation that favorites a given project.
 */
package com.ralsanex.pvf.Presentation.Models.Interfaces

import com.ralsanex.pvf.Models.Project
import com.ralsanex.pvf.Presentation.Base.Interfaces.IBaseBL

interface IModelsBL: IBaseBL {
    fun favorite(project: Project)
}
