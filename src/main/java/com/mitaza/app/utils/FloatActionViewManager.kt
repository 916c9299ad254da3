/*
 * A lazily created shared instance forwards selection inversion to the attached FloatActionView;
 * while actionView is null the call does nothing.
 */
package com.mitaza.app.utils

import com.mitaza.app.widget.FloatActionView
import kotlin.LazyThreadSafetyMode

class FloatActionViewManager {
    var actionView : FloatActionView? = null
    fun setSelectionInverted(isInvert : Boolean){
        actionView?.invertSelection(isInvert)
    }
    companion object{
        val instance by lazy(LazyThreadSafetyMode.SYNCHRONIZED){ FloatActionViewManager() }
    }
}
