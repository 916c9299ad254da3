/*
 * Forwards an item click to one of two adapters' item listeners, chosen by type: 0 for the
 * customize adapter, any other value for the preview effect adapter. The roles of target and
 * secondTarget swap between them: holder then adapter for type 0, adapter then holder otherwise.
 * data is cast to the resource class each branch expects.
 */
package app.ui.listener

import android.os.Parcelable
import android.view.View
import com.mitaza.app.entity.LocalMediaResource
import com.mitaza.app.entity.PreviewEffectResource
import com.mitaza.app.ui.adapter.CustomizeItemAdapter
import com.mitaza.app.ui.adapter.PreviewEffectAdapter

class ItemClickListener(val target: Any, val secondTarget: Any, val data: Parcelable, val type: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when (type) {
            0 -> {
                val holder = target as CustomizeItemAdapter.CustomizeItemHolder
                val rcvAdapter = secondTarget as CustomizeItemAdapter
                val resource = data as LocalMediaResource
                // Focus moves to the name view before the listener is called, even when no
                // listener is set.
                holder.nameView.requestFocus(0)
                if (rcvAdapter.itemClickListener != null)
                    rcvAdapter.itemClickListener!!.onItemClicked(holder.bindingAdapterPosition, resource, v)
            }

            else -> {
                val rcvAdapter = target as PreviewEffectAdapter
                val holder = secondTarget as PreviewEffectAdapter.PreviewEffectHolder
                val resource = data as PreviewEffectResource

                if (rcvAdapter.itemClickListener != null)
                    rcvAdapter.itemClickListener!!.onItemClicked(holder.position, resource, v)
            }
        }
    }
}
