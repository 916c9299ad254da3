/*
 * Takes the audio chooser result as a nullable string URI, logs it, and imports that media and
 * syncs the pattern only when a URI came back.
 */
package com.mitaza.app.ui.fragment.pattern

import android.util.Log
import androidx.activity.result.ActivityResultCallback

class AudioChooserResultCallback(val fragment: BasePatternFragment) :
    ActivityResultCallback<Any?> {
    override fun onActivityResult(result: Any?) {
        val uri = result as String?
        Log.d(fragment.logTag(), "chooseAudioLauncher 返回uri->$uri")
        if (uri != null) {
            fragment.importMediaAndSyncPattern(uri)
        }
    }
}
