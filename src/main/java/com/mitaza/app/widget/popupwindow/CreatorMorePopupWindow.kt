/*
 * Shows a small drop-down menu of scan, history and usb entries built from an inflated view
 * binding; each tap sends a CreatorMoreStatus to the optional listener and then dismisses the
 * popup. The constructor inflates and configures the window before wiring clicks, so binding
 * exists before any handler is attached. recycle clears the binding and listener, after which any
 * call that reads binding, including the click helpers, throws.
 */
package com.mitaza.app.widget.popupwindow

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow

import com.mitaza.app.databinding.LayoutCreatorMoreBinding
import com.mitaza.app.entity.type.CreatorMoreStatus

class CreatorMorePopupWindow(val context: Context) : PopupWindow() {
    private var _binding: LayoutCreatorMoreBinding? = null
    /**
     * Non-null view of _binding, valid from construction until recycle sets _binding to null.
     */
    private val binding get() = _binding!!
    var listener: EditClickListener? = null

    init {
        initData()
        initListener()
    }

    private fun initData() {
        _binding = LayoutCreatorMoreBinding.inflate(LayoutInflater.from(context))
        contentView = binding.root
        width = ViewGroup.LayoutParams.WRAP_CONTENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        isTouchable = true
        // Not focusable but outside-touchable, so a tap outside the popup dismisses it.
        isFocusable = false
        isOutsideTouchable = true
    }

    private fun initListener() {
        binding.scan.setOnClickListener {
            listener?.onClick(CreatorMoreStatus.Scan)
            dismiss()
        }
        binding.history.setOnClickListener {
            listener?.onClick(CreatorMoreStatus.History)
            dismiss()
        }
        binding.usb.setOnClickListener {
            listener?.onClick(CreatorMoreStatus.Usb)
            dismiss()
        }
    }

    fun recycle() {
        _binding = null
        listener = null
    }

    override fun showAsDropDown(anchor: View?, xoff: Int, yoff: Int) {
        super.showAsDropDown(anchor, xoff, yoff)
    }

    // The click dispatchers reach the three entries by these names.
    fun onScanClick(v: View?) = binding.scan.callOnClick()
    fun onHistoryClick(v: View?) = binding.history.callOnClick()

    interface EditClickListener {
        fun onClick(status: CreatorMoreStatus)
    }

    companion object {
        /**
         * Needs the popup instance passed in and, like the member helpers, must not run after
         * recycle.
         */
        fun onUsbClick(popupWindow: CreatorMorePopupWindow, v: View?) = popupWindow.binding.usb.callOnClick()
    }
}
