package app.ui.listener

import android.view.View
import com.mitaza.app.entity.UserEntity
import com.mitaza.app.ui.adapter.RecentAccountAdapter
import com.mitaza.app.ui.adapter.RecentAccountAdapter.RecentAccountHolder

class RecentAccountClickListener(
    val adapter: RecentAccountAdapter,
    val position: Int,
    val entity: UserEntity,
    val holder: RecentAccountHolder
) : View.OnClickListener {
    override fun onClick(v: View?) {
        // Reports the holder's root view, not the clicked view, with the position fixed when
        // this listener was built.
        adapter.itemClickListener?.onItemClicked(position,entity,holder.view)
    }

}
