/*
 * Marks a speed as selected, reports it with its value, then redraws every row so the old
 * selection clears.
 */
package app.ui.listener

import android.view.View
import com.mitaza.app.ui.adapter.SpeedAdapter

class SpeedClickListener(
    val adapter: SpeedAdapter,
    val position: Int
) : View.OnClickListener {
    override fun onClick(v: View) {
        adapter.selectedIndex = position
        adapter.itemClickListener?.onItemClicked(position,adapter.speeds[position],v)
        adapter.notifyDataSetChanged()
    }

}
