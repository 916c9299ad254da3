package com.mitaza.app.ui.fragment.customize

import android.view.View

/**
 * The clear button of the search bar: empties the search text. The text watchers then stop
 * playback and show the unfiltered list again.
 */
class ClearSearchClickListener(private val fragment: BaseCustomizeFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        fragment.binding.editInputSearch.setText("")
    }
}
