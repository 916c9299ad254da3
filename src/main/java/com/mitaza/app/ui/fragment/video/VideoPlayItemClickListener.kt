/*
 * Handles a tap on a row of the video play screen's list. An item with an empty path only shows a
 * long snackbar. Tapping a different row stores the new index in the view model and moves the
 * adapter's highlight. It then prepares the newly selected resource.
 */
package com.mitaza.app.ui.fragment.video

import android.text.TextUtils
import android.view.View
import com.google.android.material.snackbar.Snackbar
import com.mitaza.app.R
import com.mitaza.app.entity.LocalMediaResource
import com.mitaza.app.widget.recyclerview.RecyclerViewItemClickListener

class VideoPlayItemClickListener(private val fragment: VideoPlayFragment) : RecyclerViewItemClickListener<LocalMediaResource> {
    override fun onItemClicked(position: Int, item: LocalMediaResource, view: View) {
        val model: LocalMediaResource? = item
        fragment.apply {
            if (model != null && TextUtils.isEmpty(model.path)) {
                Snackbar.make(binding!!.snackbarParent, R.string.core_image_path_empty_error, Snackbar.LENGTH_LONG).show()
                return
            }
            if (viewModel.selectedIndex != position) {
                viewModel.isRefreshController = true
                viewModel.selectedIndex = position
                model ?: return
                val temp = adapter.selectedIndex
                adapter.selectedIndex = position
                // Both rows are redrawn so the highlight moves; for example, going from row 2 to
                // row 5 refreshes rows 2 and 5.
                adapter.notifyItemChanged(temp)
                adapter.notifyItemChanged(position)
                prepareResource(viewModel.selectMediaRes)
            }
        }
    }
}
