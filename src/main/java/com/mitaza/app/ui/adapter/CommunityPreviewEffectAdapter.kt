/*
 * Lists local audio resources as rows that show a title, a fixed "Audio" tag and a formatted
 * duration. The selected row is marked through the root view's selected state. Each bind attaches
 * a new click listener built from the adapter, the holder and that row's item. selectedPosition is
 * only read here, so code that changes it must also notify the affected rows before they redraw.
 */
package com.mitaza.app.ui.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.mitaza.app.R
import com.mitaza.app.databinding.ItemPreviewEffectBinding
import com.mitaza.app.entity.LocalMediaResource
import com.mitaza.app.utils.TimeUtils
import com.mitaza.app.widget.recyclerview.RecyclerViewItemClickListener
import app.ui.listener.PreviewEffectClickListener

class CommunityPreviewEffectAdapter(private val items: ArrayList<LocalMediaResource> = ArrayList()) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    inner class PreviewEffectHolder(val binding: ItemPreviewEffectBinding) :
        RecyclerView.ViewHolder(binding.root)

    var itemClickListener: RecyclerViewItemClickListener<LocalMediaResource>? = null
    /**
     * NO_POSITION means no row is marked as selected.
     */
    var selectedPosition: Int = RecyclerView.NO_POSITION


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = ItemPreviewEffectBinding
            .inflate(LayoutInflater.from(parent.context), parent, false)
        return PreviewEffectHolder(view)

    }

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        val viewHolder = holder as PreviewEffectHolder
        with(viewHolder.binding) {
            // The listener is replaced on every bind, so a recycled holder never keeps the item
            // from its previous row.
            root.setOnClickListener(
                PreviewEffectClickListener(
                    this@CommunityPreviewEffectAdapter,
                    viewHolder,
                    item
                )
            )


            tvName.text = item.title

            tvType.setBackgroundResource(R.drawable.audio_tag)
            tvType.text = "Audio"
            // The checkbox stays hidden for every row of this list.
            checkbox.isVisible = false

            // 检查是否被选中，并设置selected状态
            val isSelected = selectedPosition == viewHolder.bindingAdapterPosition
            // Only the row whose bindingAdapterPosition equals selectedPosition is marked, and
            // every other row is cleared, so recycled views never stay selected by mistake.
            root.isSelected = isSelected

            // The duration is cut to Int before it is formatted, which drops any fractional part.
            tvDuration.text = TimeUtils.formatClock(item.duration.toInt())
        }
    }

}
