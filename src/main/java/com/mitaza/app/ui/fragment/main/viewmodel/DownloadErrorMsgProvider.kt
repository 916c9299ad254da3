/*
 * Each call of the lambda builds a new shared flow of download error messages, with no replay.
 */
package com.mitaza.app.ui.fragment.main.viewmodel

import kotlinx.coroutines.flow.MutableSharedFlow

internal val downloadErrorMsgProvider = {
    MutableSharedFlow<String>()
}
