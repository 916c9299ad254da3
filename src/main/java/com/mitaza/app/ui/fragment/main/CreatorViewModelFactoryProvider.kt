package com.mitaza.app.ui.fragment.main

import androidx.lifecycle.ViewModelProvider

import com.mitaza.app.ui.MitaZaViewModelFactory

internal object CreatorViewModelFactoryProvider : () -> ViewModelProvider.Factory {
    /**
     * Every call returns the same shared MitaZaViewModelFactory object.
     */
    override fun invoke(): ViewModelProvider.Factory {
        return MitaZaViewModelFactory.instance
    }
}
