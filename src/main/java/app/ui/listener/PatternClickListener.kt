/*
 * Forwards a pattern row click to the adapter's optional onPlayClick callback.
 */
package app.ui.listener

import android.view.View
import com.mitaza.app.entity.he.HeObject
import com.mitaza.app.ui.adapter.PatternAdapter

class PatternClickListener(
    val adapter: PatternAdapter,
    val heObj: HeObject,
    val holder: PatternAdapter.PatternHolder
) : View.OnClickListener {
    override fun onClick(v: View) {
        // The position is read at click time rather than stored.
        adapter.onPlayClick?.invoke(heObj, holder.bindingAdapterPosition)
    }

}
