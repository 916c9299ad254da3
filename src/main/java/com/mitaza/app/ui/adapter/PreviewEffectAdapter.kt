/*
 * Lists PreviewEffectResource entries as view-binding rows with a name, a type badge, a duration
 * and a checkbox. Root clicks go to an ItemClickListener and checkbox clicks to a
 * PreviewEffectClickListener2, both built on each bind from this adapter, the holder and the item.
 * editMode controls whether the checkbox is visible, while both the row's selected state and the
 * checkbox's checked state follow item.isSelect.
 */
package com.mitaza.app.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.mitaza.app.R
import com.mitaza.app.databinding.ItemPreviewEffectBinding
import com.mitaza.app.entity.PreviewEffectResource
import com.mitaza.app.entity.type.ImportFileType
import com.mitaza.app.utils.TimeUtils
import com.mitaza.app.widget.recyclerview.RecyclerViewItemClickListener
import app.ui.listener.ItemClickListener
import app.ui.listener.PreviewEffectClickListener2 as PreviewEffectClickListener

class PreviewEffectAdapter(val items: ArrayList<PreviewEffectResource> = arrayListOf()) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
	var itemClickListener: RecyclerViewItemClickListener<PreviewEffectResource>? = null
	var editMode = false
	
	override fun getItemCount(): Int = items.size

	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
		return PreviewEffectHolder(ItemPreviewEffectBinding.inflate(LayoutInflater.from(parent.context), parent, false))
	}
	
	override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
		holder as PreviewEffectHolder
		items[position].let { item ->
			holder.binding.run {
				root.setOnClickListener(ItemClickListener(this@PreviewEffectAdapter, holder, item, 1))
				checkbox.setOnClickListener(PreviewEffectClickListener(this@PreviewEffectAdapter, holder, item))
				if (editMode.not()) root.isSelected = item.isSelect
				tvName.text = item.name
				
				// The badge text is always item.type and only the background differs: audio uses
				// drawable 01, video uses 03 and any other type uses 02.
				tvType.text = if (item.type == ImportFileType.AudioType.name) {
					tvType.setBackgroundResource(R.drawable.get_out_drawable_01)
					item.type
				} else if (item.type == ImportFileType.VideoType.name) {
					tvType.setBackgroundResource(R.drawable.get_out_drawable_03)
					item.type
				} else {
					tvType.setBackgroundResource(R.drawable.get_out_drawable_02)
					item.type
				}
				tvDuration.text = TimeUtils.formatClock(item.duration)
				
				// In edit mode, items that are not isAddCreator get INVISIBLE, so they keep the
				// checkbox's space and the rows stay aligned; outside edit mode the checkbox is
				// GONE and takes no space.
				if (editMode) {
					if (item.isAddCreator) checkbox.visibility = View.VISIBLE
					else checkbox.visibility = View.INVISIBLE
				} else checkbox.visibility = View.GONE
				root.isSelected = item.isSelect
				checkbox.isChecked = item.isSelect
			}
		}
	}
	
	class PreviewEffectHolder(val binding: ItemPreviewEffectBinding): RecyclerView.ViewHolder(binding.root) {
		companion object {
			const val DEFAULT_VIEW_TYPE = 0
		}
	}
}
