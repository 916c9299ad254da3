/*
 * Each call of the lambda builds a new shared flow of resource wrapper lists, with no replay.
 */
package com.mitaza.app.ui.fragment.main.viewmodel

import com.mitaza.app.entity.ResourceWrapper
import kotlinx.coroutines.flow.MutableSharedFlow

internal val dataProvider = {
    MutableSharedFlow<List<ResourceWrapper>>()
}
