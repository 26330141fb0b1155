/*
 * Business-logic type for the Build package, declaring nothing beyond IBaseBL.
 */
package com.ralsanex.pvf.Presentation.Build.Interfaces

import com.ralsanex.pvf.Presentation.Base.Interfaces.IBaseBL

interface IBuildBL : IBaseBL
