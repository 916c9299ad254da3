/*
 * Forwards a click to the adapter's item listener. It passes the position fixed when the listener
 * was built, the item at that position and the holder's root view.
 */
package app.ui.listener

import android.view.View
import com.mitaza.app.ui.adapter.BaseAdapter
import com.mitaza.app.ui.adapter.BaseHolder

class AdapterItemClickListener<T>(
    private val adapter: BaseAdapter<T, *>,
    private val position: Int,
    private val holder: BaseHolder
) : View.OnClickListener {
    override fun onClick(view: View) {
        // With no itemClickListener set, the click is dropped and items[position] is never read.
        adapter.itemClickListener?.onItemClicked(
            position,
            adapter.items[position], holder.itemView
        )
    }
}
