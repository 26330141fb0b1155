/*
 * View contract for featured properties that declares nothing beyond IBaseView.
 */
package com.ralsanex.pvf.Presentation.FeaturedProperties.Interfaces

import com.ralsanex.pvf.Presentation.Base.Interfaces.IBaseView

interface IFeaturedPropertiesView: IBaseView{
}
