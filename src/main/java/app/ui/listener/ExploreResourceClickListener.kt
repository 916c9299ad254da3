/*
 * Passes a click to the adapter's item listener with the holder's binding position and resources
 * at the constructor's position; skipped when no listener is set.
 */
package app.ui.listener

import android.view.View
import com.mitaza.app.ui.adapter.ExploreResourceVideoAdapter

class ExploreResourceClickListener(val adapter: ExploreResourceVideoAdapter, val holder: ExploreResourceVideoAdapter.Holder, val position: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        if (adapter.itemClickListener != null)
            adapter.itemClickListener!!.onItemClicked(holder.bindingAdapterPosition, adapter.resources[position], v)
    }
}
