/*
 * Forwards a preview effect click to the adapter's item listener with the holder's position, the
 * resource and the clicked view.
 */
package app.ui.listener

import android.view.View
import com.mitaza.app.entity.PreviewEffectResource
import com.mitaza.app.ui.adapter.PreviewEffectAdapter
import com.mitaza.app.ui.adapter.PreviewEffectAdapter.PreviewEffectHolder

class PreviewEffectClickListener2(
    val adapter: PreviewEffectAdapter,
    val holder: PreviewEffectHolder,
    val resource: PreviewEffectResource
) : View.OnClickListener {
    override fun onClick(v: View) {
        // Does nothing when no listener is set.
        adapter.itemClickListener?.onItemClicked(holder.position,resource,v)
    }

}
