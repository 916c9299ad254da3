/*
 * Each call of the lambda builds a new shared flow of refresh signals, with no replay.
 */
package com.mitaza.app.ui.fragment.main.viewmodel

import kotlinx.coroutines.flow.MutableSharedFlow

internal val refreshFlowProvider = {
    MutableSharedFlow<Boolean>()
}
