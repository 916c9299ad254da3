/*
 * Drop-down menu for a track with exchange, clear and duplicate entries; each tap sends a
 * TrackEditStatus to the optional listener and dismisses the popup. Construction inflates the
 * binding and sets wrap-content size and touch flags before attaching click handlers. The named
 * helpers and the companion's onExchangeClick fire the same handlers through callOnClick, so they
 * report and dismiss exactly as a real tap does. After recycle, binding is null and any of these
 * calls throws.
 */
package com.mitaza.app.widget.popupwindow

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow

import com.mitaza.app.databinding.LayoutEditTrackBinding
import com.mitaza.app.entity.type.TrackEditStatus

class EditTrackPopupWindow(val context: Context) : PopupWindow() {
    private var _binding: LayoutEditTrackBinding? = null
    private val binding get() = _binding!!
    var listener: EditClickListener? = null

    init {
        initData()
        initListener()
    }

    private fun initData() {
        _binding = LayoutEditTrackBinding.inflate(LayoutInflater.from(context))
        contentView = binding.root
        width = ViewGroup.LayoutParams.WRAP_CONTENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        isTouchable = true
        isFocusable = false
        isOutsideTouchable = true
    }

    private fun initListener() {
        binding.exchange.setOnClickListener {
            listener?.onClick(TrackEditStatus.ExchangeTrack)
            dismiss()
        }
        binding.clear.setOnClickListener {
            listener?.onClick(TrackEditStatus.ClearTrack)
            dismiss()
        }
        binding.duplicate.setOnClickListener {
            listener?.onClick(TrackEditStatus.DuplicateTrack)
            dismiss()
        }
    }

    fun recycle() {
        _binding = null
        listener = null
    }

    /**
     * Only delegates to the platform; this menu has no per-open state to refresh.
     */
    override fun showAsDropDown(anchor: View?, xoff: Int, yoff: Int) {
        super.showAsDropDown(anchor, xoff, yoff)
    }

    // The click dispatchers reach the three entries by these names.
    fun onClearClick(v: View?) = binding.clear.callOnClick()
    fun onDuplicateClick(v: View?) = binding.duplicate.callOnClick()

    interface EditClickListener {
        fun onClick(status: TrackEditStatus)
    }

    companion object {
        fun onExchangeClick(popupWindow: EditTrackPopupWindow, v: View?) = popupWindow.binding.exchange.callOnClick()
    }
}
