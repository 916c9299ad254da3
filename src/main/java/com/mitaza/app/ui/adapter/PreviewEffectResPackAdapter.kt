/*
 * Lists imported effect packs, and each row holds a nested PreviewEffectAdapter for that pack's
 * effects. Selection is stored in the isSelect flags of the pack and effect objects themselves. As
 * a result, the click listeners that change it and the queries here that read it
 * (getSelectedEffects, getSelectedPacks, isAllSelected) all work on the same objects. editStatus
 * controls both how rows are drawn and how clicks change the flags. It is a plain var, so after
 * changing it a caller must notify the adapter before rows redraw. Every change made here
 * refreshes the whole list.
 */
package com.mitaza.app.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import app.ui.listener.PreviewPackSelectListener

import com.mitaza.app.R
import com.mitaza.app.databinding.ItemImportPreviewHistoryBinding
import com.mitaza.app.entity.PreviewEffectResource
import com.mitaza.app.entity.PreviewEffectResourcePack
import com.mitaza.app.entity.type.PreviewHistoryEditStatus
import com.mitaza.app.utils.TimeUtils
import com.mitaza.app.widget.recyclerview.RecyclerViewItemClickListener

import java.util.ArrayList

class PreviewEffectResPackAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * The click listeners index this list directly with the positions they captured at bind time.
     */
    val effectPackList: ArrayList<PreviewEffectResourcePack> = ArrayList()

    /**
     * Position of the pack that holds the default-mode selection. PreviewEffectClickListener reads
     * it to clear that pack when another pack is clicked, then overwrites it.
     */
    var selectedPackIndex = 0

    var editStatus: PreviewHistoryEditStatus = PreviewHistoryEditStatus.NORMAL

    var packClickListener: RecyclerViewItemClickListener<PreviewEffectResourcePack>? = null

    var effectClickListener: RecyclerViewItemClickListener<PreviewEffectResource>? = null

    /**
     * Unlike resetSelectStatus, this leaves the pack-level isSelect flags unchanged.
     */
    fun clearEffectSelection() {
        effectPackList.forEach {
            it.effectList.forEach { it.isSelect = false }
        }
        notifyDataSetChanged()
    }

    /**
     * Clears every selection flag, of the packs and of their effects.
     */
    fun resetSelectStatus() {
        effectPackList.forEach { pack ->
            pack.isSelect = false
            pack.effectList.forEach { it.isSelect = false }
        }
        notifyDataSetChanged()
    }

    /**
     * In DELETE mode selects every pack with its effects; otherwise every effect flagged
     * isAddCreator, the set isAllSelected compares with.
     */
    fun selectAll() {
        if (editStatus == PreviewHistoryEditStatus.DELETE) {
            effectPackList.forEach { pack ->
                pack.isSelect = true
                pack.effectList.forEach { it.isSelect = true }
            }
        } else {
            getAddCreatorEffects().forEach { it.isSelect = true }
        }
        notifyDataSetChanged()
    }

    /**
     * Returns the creator effects from all packs in a fresh list, ordered by pack and then by
     * effect.
     */
    fun getAddCreatorEffects(): ArrayList<PreviewEffectResource> {
        val creatorEffects = ArrayList<PreviewEffectResource>()
        effectPackList.map { pack ->
            creatorEffects.addAll(
                pack.effectList.filter { it.isAddCreator }
            )
        }
        return creatorEffects
    }

    /**
     * Ignores editStatus. After a DELETE-mode pack toggle, the result therefore holds every effect
     * of each selected pack.
     */
    fun getSelectedEffects(): ArrayList<PreviewEffectResource> {
        val selectedEffects = ArrayList<PreviewEffectResource>()
        effectPackList.map { pack ->
            selectedEffects.addAll(
                pack.effectList.filter { it.isSelect }
            )
        }
        return selectedEffects
    }

    /**
     * Both branches return false for an empty set, so "all selected" is never reported for
     * nothing. In the other branch, 3 creator effects with 3 selected effects gives true.
     */
    fun isAllSelected(): Boolean {
        return if (editStatus == PreviewHistoryEditStatus.DELETE) {
            effectPackList.isNotEmpty() && effectPackList.size == getSelectedPacks().size
        } else {
            getAddCreatorEffects().run {
                isNotEmpty() && size == getSelectedEffects().size
            }
        }
    }

    fun getSelectedPacks(): ArrayList<PreviewEffectResourcePack> {
        return ArrayList(effectPackList.filter {
            it.isSelect
        })
    }

    /**
     * Replaces the contents in place because the listeners hold this same list object.
     * selectedPackIndex is left as it was.
     */
    fun setPacks(data: List<PreviewEffectResourcePack>) {
        effectPackList.apply {
            clear()
            addAll(data)
        }
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = effectPackList.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val root = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_import_preview_history, parent, false)
        return ImportPreviewHistoryHolder(ItemImportPreviewHistoryBinding.bind(root))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val h = holder as ImportPreviewHistoryHolder
        val pack = effectPackList[position]
        // Builds a new nested adapter on every bind around the pack's own effectList. The nested
        // rows and the selection queries therefore share the same effect objects.
        val adapter = PreviewEffectAdapter(pack.effectList).apply {
            itemClickListener = PreviewEffectClickListener(this@PreviewEffectResPackAdapter, position)
        }
        h.binding.rvEffect.run {
            this.adapter = adapter
            // Stops the inner list from taking nested scroll events from the outer list.
            isNestedScrollingEnabled = false
        }
        h.binding.tvPackName.text = pack.name
        h.binding.tvPackDate.text = TimeUtils.formatDate(pack.importTime, "yyyy-MM-dd HH:mm")
        when (editStatus) {
            PreviewHistoryEditStatus.ADD -> {
                h.binding.checkBox.visibility = View.GONE
                adapter.editMode = true
            }
            PreviewHistoryEditStatus.DELETE -> {
                // The checked state is reset from pack.isSelect on each bind, because a recycled
                // row would otherwise keep the state of its earlier pack.
                h.binding.checkBox.run {
                    visibility = View.VISIBLE
                    isChecked = pack.isSelect
                }
                adapter.editMode = false
            }
            else -> {
                h.binding.checkBox.visibility = View.GONE
                adapter.editMode = false
            }
        }
        // Attached in every mode, even though the checkbox is visible only in DELETE mode.
        h.binding.checkBox.setOnClickListener(
            PreviewPackSelectListener(this, position)
        )
        // Only the 50th pack shows the load-more hint
        h.binding.tvLoadMoreHint.visibility = if (position == 49) View.VISIBLE else View.GONE
    }

    inner class ImportPreviewHistoryHolder(val binding: ItemImportPreviewHistoryBinding) : RecyclerView.ViewHolder(binding.root)
}
