/*
 * Updates effect selection when an effect inside one pack's nested list is clicked, then passes
 * the click on to the pack adapter's effectClickListener. The pack adapter's editStatus picks the
 * rule: ADD toggles only effects flagged isAddCreator, DELETE toggles the whole pack with all its
 * effects, and the default mode makes the clicked effect the single selection across packs. Every
 * branch refreshes the whole outer list with notifyDataSetChanged.
 */
package com.mitaza.app.ui.adapter

import android.view.View

import com.mitaza.app.entity.PreviewEffectResource
import com.mitaza.app.entity.type.PreviewHistoryEditStatus
import com.mitaza.app.widget.recyclerview.RecyclerViewItemClickListener

/**
 * packIndex is the row position captured when the row was bound, and it indexes
 * packAdapter.effectPackList.
 */
class PreviewEffectClickListener(
    private val packAdapter: PreviewEffectResPackAdapter,
    private val packIndex: Int
) : RecyclerViewItemClickListener<PreviewEffectResource> {
    override fun onItemClicked(position: Int, data: PreviewEffectResource, view: View) {
        val effect = data
        if (packAdapter.editStatus == PreviewHistoryEditStatus.ADD) {
            if (effect != null) {
                if (effect.isAddCreator) {
                    val willSelect = !effect.isSelect
                    effect.isSelect = willSelect
                    packAdapter.notifyDataSetChanged()
                }
            } else packAdapter.notifyDataSetChanged()
        } else if (packAdapter.editStatus == PreviewHistoryEditStatus.DELETE) {
            val pack = packAdapter.effectPackList[packIndex]
            // The new state comes from the pack's own flag, not from the clicked effect. A pack
            // with isSelect false and 2 of 3 effects selected ends with all 3 effects selected.
            val willSelect = !pack.isSelect
            pack.effectList.forEach {
                it.isSelect = willSelect
            }
            pack.isSelect = willSelect
            packAdapter.notifyDataSetChanged()
        } else {
            packAdapter.effectPackList[packIndex].effectList.forEachIndexed { index, resource ->
                resource.isSelect = index == position
            }
            val lastSelectedIndex = packAdapter.selectedPackIndex
            // Clears the effects of the previously selected pack when it differs from this one.
            // The size check skips an index beyond the current list. Example: with
            // selectedPackIndex 2, a click in pack 0 clears pack 2, and selectedPackIndex then
            // becomes 0.
            if (lastSelectedIndex != -1 && lastSelectedIndex != packIndex &&
                lastSelectedIndex < packAdapter.effectPackList.size) {
                packAdapter.effectPackList[lastSelectedIndex].effectList.forEach { resource ->
                    resource.isSelect = false
                }
            }
            packAdapter.notifyDataSetChanged()
            packAdapter.selectedPackIndex = packIndex
        }
        // Runs in every mode after the flags change, so the outside listener sees the updated
        // isSelect values.
        packAdapter.effectClickListener?.onItemClicked(position, effect, view)
    }
}
