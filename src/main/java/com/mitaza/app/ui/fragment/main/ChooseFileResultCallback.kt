/*
 * Takes the string returned by the file chooser, logs it and routes it by file suffix. For .he and
 * .zip files it shows the loading indicator and calls the matching view model import; any other
 * suffix shows an invalid-file message.
 */
package com.mitaza.app.ui.fragment.main

import androidx.activity.result.ActivityResultCallback
import coil.memory.FileUtil
import com.mitaza.app.core.AbstractCommonFragment
import app.log.Logger
import java.util.Locale

class ChooseFileResultCallback(private val creatorFragment: CreatorFragment) :
    ActivityResultCallback<String> {
    override fun onActivityResult(uri: String?) {
        Logger.debug(creatorFragment.logTag, "chooseFileLauncher 返回uri->$uri")
        // A null or empty result does nothing.
        if (uri?.isNotEmpty() == true) {
            val fileName = FileUtil.fileSuffix(uri)
            // Lowercasing with Locale.ROOT lets a name such as X.ZIP match .zip whatever the
            // device locale.
            val suffix = fileName.lowercase(Locale.ROOT)
            when {
                suffix == ".he" -> {
                    creatorFragment.showDefaultLoading()
                    creatorFragment.viewModel.importHeFile(uri)
                }
                suffix == ".zip" -> {
                    creatorFragment.showDefaultLoading()
                    creatorFragment.viewModel.importZipFile(uri)
                }
                else -> {
                    creatorFragment.showInvalidFile()
                }
            }
        }
    }
}
