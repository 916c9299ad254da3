/*
 * Selects a preview item on click. If the holder's current position is already selected, nothing
 * happens. Otherwise the selection moves to that position, the listener receives the
 * LocalMediaResource given at construction, and the list is redrawn.
 */
package app.ui.listener

import android.view.View
import com.mitaza.app.entity.LocalMediaResource
import com.mitaza.app.ui.adapter.CommunityPreviewEffectAdapter
import com.mitaza.app.ui.adapter.CommunityPreviewEffectAdapter.PreviewEffectHolder

class PreviewEffectClickListener(
    private val adapter: CommunityPreviewEffectAdapter,
    private val holder: PreviewEffectHolder,
    private val localMediaResource: LocalMediaResource
) : View.OnClickListener {
    override fun onClick(view: View) {
        // bindingAdapterPosition is read when the click happens, not when the listener was built,
        // so it follows the holder if its row moves.
        if (adapter.selectedPosition != holder.bindingAdapterPosition) {
            adapter.selectedPosition = holder.bindingAdapterPosition
            adapter.itemClickListener?.onItemClicked(
                holder.bindingAdapterPosition,
                localMediaResource,
                view
            )
            // notifyDataSetChanged rebinds every row, so both the previously selected row and the
            // new one refresh.
            adapter.notifyDataSetChanged()
        }
    }
}
