/*
 * On long-press, clears the adapter's selection, records this row's current position as
 * selectedPosition, redraws that row and consumes the event.
 */
package app.ui.listener

import android.view.View
import com.mitaza.app.ui.adapter.CustomizeCommonAdapter

class ItemLongClickListener(
    val oldActivity: CustomizeCommonAdapter,
    val holder: CustomizeCommonAdapter.CustomizeItemHolder
) : View.OnLongClickListener {
    override fun onLongClick(view: View): Boolean {
        oldActivity.clearSelection()
        oldActivity.notifyItemChanged(holder.getBindingAdapterPosition().also { oldActivity.selectedPosition = it })
        return true
    }
}
