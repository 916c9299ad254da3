/*
 * After each edit, filters the view model's data by the typed text and redraws the whole list, but
 * only while the search bar is visible.
 */
package com.mitaza.app.ui.fragment.customize

import android.text.Editable
import android.text.TextWatcher
import androidx.core.view.isVisible
import app.log.LogWrapper

class SearchTextWatcher(
    val fragment: BaseCustomizeFragment
) : TextWatcher {

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit

    override fun afterTextChanged(s: Editable?) {
        fragment.apply {
            LogWrapper.debug(logTag, "editInputSearch  doAfterTextChanged")
            if (binding.laySearch.isVisible) {
                val key = s.toString()
                LogWrapper.debug(logTag, "search key:$key")
                val resData = getViewModel().updateFilterDataByKey(key)
                // The empty hint shows when the filter returns no rows, for example a key with no
                // match; the layer view shows only while the field is empty or blank.
                binding.viewEmptyHint.isVisible = resData.isEmpty()
                adapter.notifyDataSetChanged()
                binding.viewLayer.isVisible = s.isNullOrBlank()
            }
        }
    }
}
