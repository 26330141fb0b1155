/*
 * Extends IBaseBL with operations that add a Project to favorites or remove it from them.
 */
package com.ralsanex.pvf.Presentation.FeaturedProperties.Interfaces

import com.ralsanex.pvf.Models.Project
import com.ralsanex.pvf.Presentation.Base.Interfaces.IBaseBL

interface IFeaturedPropertiesBL : IBaseBL {

    fun addFavorite(project: Project)
    fun removeFavorite(project: Project)

}
