/*
 * Forwards every text change of the watched field to the fragment's onSearchCleared; the audio
 * screen stops its playback there, the video screen does nothing.
 */
package com.mitaza.app.ui.fragment.customize

import android.text.Editable
import android.text.TextWatcher

class ClearSearchWatcher(val fragment: BaseCustomizeFragment) : TextWatcher {

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        fragment.onSearchCleared()
    }

    override fun afterTextChanged(s: Editable?) = Unit
}
