/*
 * Passes a click to the adapter's item listener with the fixed position and effects[position];
 * does nothing without a listener.
 */
package app.ui.listener

import android.view.View
import com.mitaza.app.ui.adapter.DynamicEffectAdapter

class DynamicEffectClickListener(val adapter: DynamicEffectAdapter, val position: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        if (adapter.itemClickListener != null)
            adapter.itemClickListener!!.onItemClicked(position, adapter.effects[position], v)
    }
}
