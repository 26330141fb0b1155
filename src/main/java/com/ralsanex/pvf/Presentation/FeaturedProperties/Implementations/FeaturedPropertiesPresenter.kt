/*
 * Forwards favorite additions and removals from the featured properties view to its business-logic
 * object. The view constructor stores the view and builds a FeaturedPropertiesBL with this
 * presenter as its listener and the view's context. The featuredView and featuredBL getters cast
 * the base class's view and bl fields, so they rely on that constructor having run.
 */
package com.ralsanex.pvf.Presentation.FeaturedProperties.Implementations

import com.ralsanex.pvf.Models.Project
import com.ralsanex.pvf.Presentation.Base.Implementations.BasePresenter
import com.ralsanex.pvf.Presentation.FeaturedProperties.Interfaces.IFeaturedPropertiesBL
import com.ralsanex.pvf.Presentation.FeaturedProperties.Interfaces.IFeaturedPropertiesListener
import com.ralsanex.pvf.Presentation.FeaturedProperties.Interfaces.IFeaturedPropertiesPresenter
import com.ralsanex.pvf.Presentation.FeaturedProperties.Interfaces.IFeaturedPropertiesView

class FeaturedPropertiesPresenter : BasePresenter, IFeaturedPropertiesPresenter,
    IFeaturedPropertiesListener {

    private val featuredView: IFeaturedPropertiesView
        get() = this.view as IFeaturedPropertiesView

    private val featuredBL: IFeaturedPropertiesBL
        get() = this.bl as IFeaturedPropertiesBL

    constructor() : super()

    constructor(view: IFeaturedPropertiesView) : this() {
        this.view = view
        this.bl = FeaturedPropertiesBL(this, view.getContext())
    }

    override fun addFavorite(project: Project) {
        featuredBL.addFavorite(project)
    }

    override fun removeFavorite(project: Project) {
        featuredBL.removeFavorite(project)
    }
}
