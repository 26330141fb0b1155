/*
 * Listener contract for featured properties that adds nothing to IBaseListener.
 */
package com.ralsanex.pvf.Presentation.FeaturedProperties.Interfaces

import com.ralsanex.pvf.Presentation.Base.Interfaces.IBaseListener

interface IFeaturedPropertiesListener: IBaseListener {
}
