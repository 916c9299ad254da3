/*
 * Selects a pattern row: it stops another playing holder, reports the selection, then redraws this
 * row's play state and red dot from the item.
 */
package app.ui.listener

import android.view.View
import com.mitaza.app.entity.he.HeObject
import com.mitaza.app.ui.adapter.PatternAdapter

class PatternSelectClickListener(
    val adapter: PatternAdapter,
    val holder: PatternAdapter.PatternHolder,
    val heObj: HeObject,
    val position: Int
) : View.OnClickListener {
    override fun onClick(v: View) {
        if (adapter.playingHolder != holder) {
            adapter.stopPlaying();
            adapter.playingHolder = holder;
        }
        adapter.onSelectChanged?.invoke(heObj,position)
        // The flags are read after the callback so the row shows any updates it made.
        holder.setPlayState(heObj.isPlaying);
        holder.redPoint.visibility = if (heObj.isShowRedPoint) View.VISIBLE else View.GONE;

    }

}
