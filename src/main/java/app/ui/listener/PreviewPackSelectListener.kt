/*
 * Toggles an effect pack's selection, redraws its row and reports the pack to the adapter's
 * listener.
 */
package app.ui.listener

import android.view.View
import com.mitaza.app.ui.adapter.PreviewEffectResPackAdapter

class PreviewPackSelectListener(val adapter: PreviewEffectResPackAdapter, val position: Int) :
    View.OnClickListener {
    override fun onClick(v: View) {
        var data = adapter.effectPackList[position];
        // Every effect takes the pack's new value, so clicking a selected pack deselects all of
        // its effects.
        val select = !data.isSelect
        for (datum in data.effectList) {
            datum.isSelect = select;
        }
        data.isSelect = select
        adapter.notifyItemChanged(position)
        adapter.packClickListener?.onItemClicked(position,data,v)
    }
}
