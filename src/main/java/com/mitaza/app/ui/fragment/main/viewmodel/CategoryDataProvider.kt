/*
 * Each call of the lambda builds a new shared flow of effect category lists, with no replay.
 */
package com.mitaza.app.ui.fragment.main.viewmodel

import com.mitaza.app.entity.ZippedEffectCategory
import kotlinx.coroutines.flow.MutableSharedFlow

internal val categoryDataProvider = {
    MutableSharedFlow<List<ZippedEffectCategory>>()
}
