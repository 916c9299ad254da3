/*
 * Base AndroidViewModel tied to the MitaZaApplication singleton, exposing it typed and naming TAG
 * after the runtime subclass.
 */
package com.mitaza.app.core

import androidx.lifecycle.AndroidViewModel
import com.mitaza.app.MitaZaApplication

/**
 * The base ViewModel class with `MitaZa Application`
 */
abstract class CoreViewModel : AndroidViewModel(MitaZaApplication.getInstance()) {

    var TAG: String = this.javaClass.simpleName

    val mitaZaApplication: MitaZaApplication
        get() = getApplication<MitaZaApplication>()
}
