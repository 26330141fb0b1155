/*
 * Extends IBasePresenter with operations that add a Project to favorites or remove it, using the
 * same signatures as IFeaturedPropertiesBL.
 */
package com.ralsanex.pvf.Presentation.FeaturedProperties.Interfaces

import com.ralsanex.pvf.Models.Project
import com.ralsanex.pvf.Presentation.Base.Interfaces.IBasePresenter

interface IFeaturedPropertiesPresenter : IBasePresenter {

    fun addFavorite(project: Project)
    fun removeFavorite(project: Project)

}
