package com.mitaza.app.ui.fragment.main

// Default no-op action for a flow observed in the fragment's lifecycle.
internal suspend fun observeInLifecycleDefault3(value: Any?) {
}
