/*
 * Forwards a video row click, with the row's current binding position and item, to the adapter's
 * listener when one is set.
 */
package app.ui.listener

import android.view.View
import com.mitaza.app.ui.adapter.VideoItemAdapter
import com.mitaza.app.ui.adapter.VideoItemAdapter.VideoHolder

class VideoItemClickListener(
    val adapter: VideoItemAdapter,
    val holder: VideoHolder
) : View.OnClickListener {
    override fun onClick(v: View) {
        val listener = adapter.itemClickListener
        if (listener != null) {
            // The position is read at click time, so moved rows report their current index.
            val adapterPosition = holder.bindingAdapterPosition
            val searchResultItem = adapter.items[holder.bindingAdapterPosition]
            listener.onItemClicked(adapterPosition,searchResultItem,v)
        }
    }

}
