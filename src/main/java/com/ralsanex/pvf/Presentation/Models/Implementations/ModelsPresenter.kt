/*
 * Passes favorite requests from the models view to a ModelsBL. The view and the business layer are
 * kept in BasePresenter fields and read back through casts to the models interfaces. The view
 * constructor sets both, giving ModelsBL this presenter and the view's context.
 */
package com.ralsanex.pvf.Presentation.Models.Implementations

import com.ralsanex.pvf.Models.Project
import com.ralsanex.pvf.Presentation.Base.Implementations.BasePresenter
import com.ralsanex.pvf.Presentation.Models.Interfaces.IModelsBL
import com.ralsanex.pvf.Presentation.Models.Interfaces.IModelsListener
import com.ralsanex.pvf.Presentation.Models.Interfaces.IModelsPresenter
import com.ralsanex.pvf.Presentation.Models.Interfaces.IModelsView

class ModelsPresenter
    : BasePresenter, IModelsPresenter, IModelsListener {

    private val modelsView: IModelsView
        get() = this.view as IModelsView

    private val modelsBl: IModelsBL
        get() = this.bl as IModelsBL

    constructor() : super()

    // Passing view.getContext() runs the fragment's getContext check, so the listener requirement is
    // enforced when the presenter is built.
    constructor(view: IModelsView) : this() {
        this.view = view
        // ModelsBL receives this presenter, which implements IModelsListener, as its first
        // argument.
        this.bl = ModelsBL(this, view.getContext())
    }

    override fun favorite(project: Project) {
        // Returns nothing; the call only hands the project, with its flag already changed by the
        // view, to the business layer.
        modelsBl.favorite(project)
    }
}
