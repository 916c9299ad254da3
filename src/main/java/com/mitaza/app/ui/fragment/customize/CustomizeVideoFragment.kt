/*
 * Lists local video effects in a grid with spacing between items. A tap passes the full available
 * list and the tapped entry's index to the video play screen as navigation arguments. Clearing the
 * search needs no action here because nothing plays on this screen.
 */
package com.mitaza.app.ui.fragment.customize

import android.os.Bundle
import android.view.View
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import com.mitaza.app.R
import com.mitaza.app.MitaZaApplication
import com.mitaza.app.entity.LocalMediaResource
import com.mitaza.app.ui.MitaZaViewModelFactory
import com.mitaza.app.utils.DensityUtils
import com.mitaza.app.widget.recyclerview.GridSpacingItemDecoration

/**
 * @PackageName : com.mitaza.app.ui.fragment.customize
 * @Description : video file list
 */
class CustomizeVideoFragment : BaseCustomizeFragment() {
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Four columns on double-track devices, otherwise two; this count goes to the spacing
        // decoration, which gets 16 dp converted to pixels for both gap arguments.
        val spanCount =
            if (MitaZaApplication.getInstance().isDoubleTrackDevices) {
                4
            } else {
                2
            }

        binding.rvMgr.addItemDecoration(
            GridSpacingItemDecoration(
                spanCount,
                DensityUtils.dpToPx(
                    16f
                ).toInt(),
                DensityUtils.dpToPx(
                    16f
                ).toInt(),
                false
            )
        )
    }

    override fun getViewModel(): CustomizeViewModel = viewModelLazy.value


    private val viewModelLazy: Lazy<CustomizeVideoViewModel> = viewModels {
        MitaZaViewModelFactory.instance
    }

    override fun onItemSelected(position: Int, res: LocalMediaResource) {
        // The index comes from the resource through the view model rather than from the adapter
        // position, so it is computed by the same view model that supplies the list below.
        val selectedIndex = viewModelLazy.value.getActualResourceIndex(res)

        val bundle = Bundle().apply {
            // The cast requires getAvailableMediaResource to return an ArrayList; any other List
            // implementation throws ClassCastException here.
            putParcelableArrayList(
                "VideoPlayFragment_Video_List",
                viewModelLazy.value.getAvailableMediaResource() as ArrayList<LocalMediaResource>
            )
            // Sets the view model's skip flag only when the tap happens while the search bar is
            // visible; the flag is not written to the bundle.
            if (binding.laySearch.isVisible) {
                viewModelLazy.value.isSkipPlay = true
            }
        }
        // The keyboard is hidden before navigating, so it does not stay open over the play screen.
        hideKeyboard(binding.root)
        bundle.putInt("VideoPlayFragment_Video_List_Selected", selectedIndex)

        navigateTo(R.id.videoPlayFragment, bundle)
    }

    override fun onSearchCleared() {
        // Video items are played on another screen, nothing to stop here
    }

    override fun getSearchHintRes(): Int = 2131952126

    override fun getTitleRes(): Int = 2131952176

    override fun getSortTitleRes(): Int = 0

    override fun getLayoutRes(): Int = 2131951854

    override fun getEmptyTitleRes(): Int = 2131951789

}
