/*
 * Forwards a click on a list row to the owning adapter's callback, and type picks between two
 * adapter kinds. For type 0, key is the row holder and holder is the bound ResourceWrapper. Any
 * other type treats key as a String label and holder as the dialog row holder.
 */
package app.ui.listener

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.mitaza.app.entity.ResourceWrapper
import com.mitaza.app.ui.adapter.CustomizeCommonAdapter
import com.mitaza.app.ui.fragment.dialog.MitaZaSelectionDialog

class AdapterClickListener(
    val applyAdapter: RecyclerView.Adapter<*>,
    val key: Any,
    val holder: Any,
    val type: Int
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (type) {
            0 -> (applyAdapter as CustomizeCommonAdapter).also { adapter ->
                val key = this.key as CustomizeCommonAdapter.CustomizeItemHolder
                val holder = this.holder as ResourceWrapper
                adapter.clearSelection()
                key.fileNameText.requestFocus(0)
                // The position may be RecyclerView.NO_POSITION (-1) if the row is being removed
                // when the click arrives.
                if (adapter.itemClickListener != null) {
                    adapter.itemClickListener!!.onItemClicked(key.getBindingAdapterPosition(), holder, view)
                }
            }
            else -> (applyAdapter as MitaZaSelectionDialog.DummyAdapter).also { adapter ->
                val key = this.key as String
                val holder = this.holder as MitaZaSelectionDialog.DummyAdapter.ViewHolder
                adapter.onItemClick?.invoke(key, holder.bindingAdapterPosition)
            }
        }
    }
}
