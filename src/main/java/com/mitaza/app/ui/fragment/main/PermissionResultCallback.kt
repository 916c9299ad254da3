/*
 * Handles a multi-permission request result: if any permission was denied it shows one message
 * naming the denied ones, otherwise, including for an empty result, it launches the fragment's
 * scanner.
 */
package com.mitaza.app.ui.fragment.main

import android.Manifest

import androidx.activity.result.ActivityResultCallback

import com.mitaza.app.R

class PermissionResultCallback(private val fragment: CreatorFragment) : ActivityResultCallback<Map<String, Boolean>> {
    override fun onActivityResult(result: Map<String, Boolean>) {
        val builder = StringBuilder()
        result.entries.forEach {
            if (!it.value) {
                val name = it.key
                if (name == Manifest.permission.CAMERA) {
                    builder.append(fragment.getString(R.string.permission_camera))
                } else if (name == Manifest.permission.VIBRATE) {
                    builder.append(fragment.getString(R.string.permission_vibrate))
                }
                builder.append('.')
            }
        }
        fragment.updateScanHint(false)
        if (builder.isNotEmpty()) {
            // Every denied entry appends a period, even for permissions other than camera or
            // vibrate; dropping the last one turns denied camera and vibrate into
            // "<camera>.<vibrate>".
            val sequence = builder.subSequence(0, builder.length - 1)
            fragment.showMessage(fragment.getString(R.string.no_permission, sequence))
        } else {
            fragment.scanLauncher.launch(null)
        }
    }
}
