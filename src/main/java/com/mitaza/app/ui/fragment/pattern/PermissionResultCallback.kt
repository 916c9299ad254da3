/*
 * Handles the result of a multiple-permission request for a pattern fragment (type 0) or for the
 * video play fragment (any other type). Denied permissions lead to a Snackbar. When every
 * permission is granted, the pattern fragment opens the audio chooser and the video fragment
 * encodes its selected media.
 */
package com.mitaza.app.ui.fragment.pattern

import androidx.activity.result.ActivityResultCallback
import com.google.android.material.snackbar.Snackbar
import com.mitaza.app.R
import com.mitaza.app.core.DelegateFragment
import com.mitaza.app.ui.fragment.video.VideoPlayFragment
import app.ui.listener.ClickDispatcher3

class PermissionResultCallback(
    val fragment: DelegateFragment,
    val type: Int
) : ActivityResultCallback<Map<String, Boolean>> {
    override fun onActivityResult(map: Map<String, Boolean>) {
        when (type) {
            0 -> {
                val patternFragment = fragment as BasePatternFragment
                val deniedList = StringBuilder()
                // The permission hint is hidden before the result is inspected.
                patternFragment.showPermissionHint2(false)
                map.entries.forEach {
                    if (it.value.not()) {
                        // The same text is appended once for each denied entry, so the builder
                        // stays empty only when every permission was granted, including when the
                        // map is empty.
                        deniedList.append(patternFragment.getString(2131951823))
                    }
                }
                if (deniedList.isNotEmpty()) {
                    val msg = patternFragment.getString(
                        R.string.no_permission,
                        deniedList.subSequence(0, deniedList.length - 1)
                    )
                    patternFragment.showSnack2(msg)
                } else {
                    patternFragment.chooseAudioLauncher.launch(null)
                }
            }
            else -> {
                val videoPlayFragment = fragment as VideoPlayFragment
                var value = false
                map.entries.forEach {
                    // A Snackbar with an action is shown for each denied entry, and the flag stops
                    // encoding if any permission was denied.
                    if (it.value.not()) {
                        value = true
                        val msg =
                            videoPlayFragment.getString(R.string.no_permission, "Recode Audio")
                        Snackbar.make(
                            videoPlayFragment.binding!!.rootLayout,
                            msg,
                            Snackbar.LENGTH_LONG
                        ).setAction(
                            2131951846, ClickDispatcher3(videoPlayFragment, 12)
                        ).show()
                    }
                }
                if (!value) {
                    videoPlayFragment.encodeMedia(videoPlayFragment.viewModel.selectMediaRes)
                }
            }
        }
    }
}
