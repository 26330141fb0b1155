/*
 * Business-logic implementation for this screen. It passes its listener to BaseBL and stores the
 * listener and context, adding nothing beyond the base class.
 */
package com.ralsanex.pvf.Presentation.MyProjects.Implementations

import android.content.Context

import com.ralsanex.pvf.Presentation.Base.Implementations.BaseBL
import com.ralsanex.pvf.Presentation.MyProjects.Interfaces.IMyProjectsBL
import com.ralsanex.pvf.Presentation.MyProjects.Interfaces.IMyProjectsListener

class MyProjectsBL(private val listener: IMyProjectsListener, private val context: Context): BaseBL(listener), IMyProjectsBL {

}
