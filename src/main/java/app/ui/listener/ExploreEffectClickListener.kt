/*
 * Passes a click to the adapter's item listener with the holder's binding position, read at click
 * time, and the wrapper given at construction; without a listener nothing happens.
 */
package app.ui.listener

import android.view.View
import com.mitaza.app.entity.CommonResourceWrapper
import com.mitaza.app.ui.adapter.ExploreEffectItemAdapter

class ExploreEffectClickListener(val adapter: ExploreEffectItemAdapter, val holder: ExploreEffectItemAdapter.ExploreEffectItemHolder, val wrapper: CommonResourceWrapper) : View.OnClickListener {
    override fun onClick(v: View) {
        if (adapter.itemClickListener != null)
            adapter.itemClickListener!!.onItemClicked(holder.bindingAdapterPosition, wrapper, v)
    }
}
