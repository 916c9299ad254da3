/*
 * Calls the owner producer on each invocation and returns its ViewModelStore; nothing is cached
 * here.
 */
package com.mitaza.app.ui.fragment.main

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

class CreatorViewModelStoreProducer(private val ownerProducer: () -> ViewModelStoreOwner)
    : () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        return ownerProducer().viewModelStore
    }
}
