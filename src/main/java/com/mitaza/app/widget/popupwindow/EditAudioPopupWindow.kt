/*
 * Drop-down menu for audio with a mute toggle, upload and delete, each sending an AudioEditStatus
 * to the optional listener and then dismissing. isMute is the state shared by the mute click
 * handler, which reports and flips it, and showAsDropDown, which reads it on every open to set the
 * mute entry's label and icon. recycle nulls binding and listener, so nothing that reads binding
 * may run afterwards.
 */
package com.mitaza.app.widget.popupwindow

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow

import androidx.core.content.ContextCompat

import com.mitaza.app.R
import com.mitaza.app.core.AppUtils
import com.mitaza.app.databinding.LayoutEditAudioBinding
import com.mitaza.app.entity.type.AudioEditStatus

class EditAudioPopupWindow(val context: Context) : PopupWindow() {
    private var _binding: LayoutEditAudioBinding? = null
    private val binding get() = _binding!!
    var listener: EditClickListener? = null
    /**
     * Being public, it can be set before showing; the next showAsDropDown and the next mute tap
     * both read it.
     */
    var isMute = false

    init {
        initData()
        initListener()
    }

    private fun initData() {
        _binding = LayoutEditAudioBinding.inflate(LayoutInflater.from(context))
        contentView = binding.root
        width = ViewGroup.LayoutParams.WRAP_CONTENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        isTouchable = true
        isFocusable = false
        isOutsideTouchable = true
    }

    private fun initListener() {
        binding.mute.setOnClickListener {
            // Reports the action for the current state, then flips it: with isMute false the tap
            // sends MuteAudio and leaves isMute true, so the next open shows the unmute label.
            if (isMute)
                listener?.onClick(AudioEditStatus.DefaultAudio)
            else
                listener?.onClick(AudioEditStatus.MuteAudio)
            isMute = !isMute
            dismiss()
        }
        binding.upload.setOnClickListener {
            listener?.onClick(AudioEditStatus.UploadAudio)
            dismiss()
        }
        binding.delete.setOnClickListener {
            listener?.onClick(AudioEditStatus.DeleteAudio)
            dismiss()
        }
    }

    fun recycle() {
        _binding = null
        listener = null
    }

    override fun showAsDropDown(anchor: View?, xoff: Int, yoff: Int) {
        super.showAsDropDown(anchor, xoff, yoff)
        // Runs on every open, after super, so label and icon reflect any isMute change from the
        // last tap.
        val muteDrawable = if (isMute) {
            binding.mute.text = AppUtils.getString(R.string.unmute)
            ContextCompat.getDrawable(context, R.drawable.ic_edit_audio_unmute_middle)
        } else {
            binding.mute.text = AppUtils.getString(R.string.mute)
            ContextCompat.getDrawable(context, R.drawable.ic_edit_track_exchange_middle)
        }
        // setCompoundDrawables draws with the bounds as given, so they are set to the intrinsic
        // size first; a null drawable leaves the left slot empty.
        muteDrawable?.setBounds(
            0,
            0,
            muteDrawable.intrinsicWidth,
            muteDrawable.intrinsicHeight
        )
        binding.mute.setCompoundDrawables(
            muteDrawable,
            null,
            null,
            null
        )
    }

    // The click dispatchers reach the three entries by these names.
    fun onMuteClick(v: View?) = binding.mute.callOnClick()
    fun onDeleteClick(v: View?) = binding.delete.callOnClick()

    interface EditClickListener {
        fun onClick(status: AudioEditStatus)
    }

    companion object {
        fun onUploadClick(popupWindow: EditAudioPopupWindow, v: View?) = popupWindow.binding.upload.callOnClick()
    }
}
