/*
 * Connection fragment for a USB link that listens for USB state broadcasts while its view exists
 * and shows a blocking dialog when a broadcast reports USB as not connected. The receiver is
 * registered in onViewCreated and unregistered in onDestroyView, so it lives only as long as the
 * view. Its getters hand values from USBConnViewModel to the base class.
 */
package com.mitaza.app.ui.fragment.preview

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import com.mitaza.app.R
import com.mitaza.app.ui.MitaZaViewModelFactory
import com.mitaza.app.ui.fragment.dialog.MitaZaAlertDialog
import app.log.LogWrapper
import java.lang.ref.WeakReference

class USBConnectionFragment : ConnectionFragment<USBConnViewModel>() {
    /**
     * Holds the fragment through a WeakReference so a pending broadcast does not keep it alive,
     * and keeps the dialog so a later connected broadcast can dismiss it.
     */
    class UsbReceiver(fragment: USBConnectionFragment) : BroadcastReceiver() {
        var dialog: MitaZaAlertDialog? = null
        private val fragmentRef = WeakReference(fragment)
        override fun onReceive(context: Context, intent: Intent?) {
            LogWrapper.debug(TAG, "onReceive: $dialog")
            intent?.apply {
                // A missing extra counts as disconnected.
                val isKeyConnected = getBooleanExtra("connected", false)
                if (isKeyConnected) {
                    dialog?.dismiss()
                } else {
                    fragmentRef.get()?.apply {
                        // Reuses a dialog already held by the child fragment manager under this
                        // tag, so repeated disconnect broadcasts do not build a second one.
                        dialog = childFragmentManager.findFragmentByTag(DIALOG_TAG) as MitaZaAlertDialog?
                        dialog = dialog ?: MitaZaAlertDialog.Builder().create(
                            title = context.getString(R.string.text_dialog_usb_not_connected_title),
                            message = context.getString(R.string.text_dialog_usb_not_connected_msg),
                            negativeText = null,
                            positiveText = context.getString(R.string.text_ok),
                            cancelable = false, touchOutCancelable = false,
                            positiveListener = object : MitaZaAlertDialog.AlertDialogListener {
                                override fun onClick(dialog: MitaZaAlertDialog) {
                                    // The OK button navigates back, or does nothing if the
                                    // fragment is already gone.
                                    fragmentRef.get()?.navigateBack()
                                }
                            })
                        // Shows only when the dialog is neither added nor resumed, avoiding a
                        // second show of the same instance.
                        if (dialog?.isAdded != true && dialog?.isResumed != true)
                            dialog?.show(childFragmentManager, DIALOG_TAG)
                    }
                }
            }
        }

        companion object {
            private const val TAG = "UsbReceiver"
            private const val DIALOG_TAG = "MitaZaUSBConnectedDialog"
        }
    }

    /**
     * These overrides read amplitude, downloadTotalSize, frequency, loop and loopInterval, in that
     * order, from the USB view model.
     */
    override fun getMaxAmplitude(): Int {
        return (viewModel as USBConnViewModel).amplitude
    }

    override fun getDownloadTotalSize2(): Int {
        return (viewModel as USBConnViewModel).downloadTotalSize
    }

    override fun getPlaybackMode(): Int {
        return (viewModel as USBConnViewModel).frequency
    }

    override fun getInitialHapticState(): Int {
        return (viewModel as USBConnViewModel).loop
    }

    override fun getExtraOffset(): Int {
        return (viewModel as USBConnViewModel).loopInterval
    }

    override fun createViewModel(): USBConnViewModel {
        return ViewModelProvider(this, MitaZaViewModelFactory.instance)[USBConnViewModel::class.java]
    }

    private var receiver: UsbReceiver? = null

    /**
     * Unregisters before the base teardown and clears the field, so the next view creates and
     * registers a fresh receiver.
     */
    override fun onDestroyView() {
        requireActivity().unregisterReceiver(receiver)
        receiver = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        receiver = UsbReceiver(this)
        // Only the USB state action is delivered to the receiver.
        IntentFilter().apply {
            addAction("android.hardware.usb.action.USB_STATE")
            requireActivity().registerReceiver(receiver, this)
        }
    }
}
