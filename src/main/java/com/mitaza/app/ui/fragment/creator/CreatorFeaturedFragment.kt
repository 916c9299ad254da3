/*
 * Supplies the featured creator view model to the base fragment and handles two of its callbacks.
 * Opening a feature clears the item's playing flag, refreshes its row and navigates to the
 * featured destination with the item's web parameters and type in a bundle. Sharing passes an
 * encoded form of the item.
 */
package com.mitaza.app.ui.fragment.creator

import android.os.Bundle
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import com.mitaza.app.R
import com.mitaza.app.entity.he.HeObject
import com.mitaza.app.entity.type.FeaturedType
import com.mitaza.app.ui.fragment.creator.viewmodel.BaseCreatorItemViewModel
import com.mitaza.app.ui.fragment.creator.viewmodel.CreatorFeaturedViewModel
import com.mitaza.app.utils.HeEventCodec

class CreatorFeaturedFragment : BaseCreatorFragment() {
    /**
     * Scoped to this fragment and created through its no-argument constructor, so it survives
     * configuration changes.
     */
    private val baseViewModel by viewModels<CreatorFeaturedViewModel> { ViewModelProvider.NewInstanceFactory() }
    override val viewModelInstance: BaseCreatorItemViewModel
        get() = baseViewModel

    override fun onRetry() {}

    override fun openFeature(item: HeObject, position: Int) {
        item.isPlaying = false
        // Rebinds only that row so it shows the cleared playing state before navigation.
        binding.recyclerView.adapter?.notifyItemChanged(position)
        val bundle = Bundle()
        bundle.putString(
            "WebFeaturedFragment_WEB_PARAMS",
            item.feature?.webParams
        )
        bundle.putSerializable(
            "WebFeaturedFragment_TYPE",
            FeaturedType.getType(item.feature?.type)
        )
        navigate(R.id.view_featured, bundle)
    }

    override fun shareItem(heObj: HeObject) {
        shareContent(null, HeEventCodec.encode(heObj))
    }
}
