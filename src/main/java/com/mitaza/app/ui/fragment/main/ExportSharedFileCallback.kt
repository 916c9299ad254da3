/*
 * Handles the result of a storage permission request. When every permission was granted, it copies
 * the view model's shared file into the public Downloads location. The loading indicator is
 * cleared in either case, and a denial shows a no-permission message instead. On API 29 and up the
 * target is a new MediaStore Downloads entry; below that it is a FileProvider URI for a file of
 * the same name in the public Downloads directory.
 */
package com.mitaza.app.ui.fragment.main

import android.content.ContentValues
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import androidx.activity.result.ActivityResultCallback
import androidx.core.content.FileProvider
import com.mitaza.app.R
import app.log.Logger
import java.io.BufferedInputStream
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.io.OutputStream

class ExportSharedFileCallback(private val creatorFragment: CreatorFragment) :
    ActivityResultCallback<Map<String, Boolean>> {
    override fun onActivityResult(isGranted: Map<String, Boolean>) {
        // none { !it.value } is also true for an empty map, so an empty result counts as granted.
        val allGranted = isGranted.entries.none { !it.value }
        creatorFragment.setLoading(false)
        if (!allGranted) {
            creatorFragment.showMessage(creatorFragment.getString(R.string.no_permission,
                "External Storage"))
        } else {
            // If the view model holds no shared file, nothing is exported.
            creatorFragment.viewModel.sharedFile?.let { file ->
                val resolver = creatorFragment.requireActivity().contentResolver
                val uri: Uri?
                if (Build.VERSION.SDK_INT >= 29) {
                    val values = ContentValues()
                    values.put(MediaStore.MediaColumns.DISPLAY_NAME, file.name)
                    values.put(MediaStore.MediaColumns.MIME_TYPE, "application/octet-stream")
                    values.put(MediaStore.MediaColumns.SIZE, file.length())
                    // insert can return null, and the uri?.let below then skips the copy without
                    // any message.
                    uri = resolver.insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, values)
                } else {
                    val authority = creatorFragment.requireActivity().packageName + ".provider"
                    val storageFile = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), file.name)
                    uri = FileProvider.getUriForFile(creatorFragment.requireContext(), authority, storageFile)
                }
                uri?.let {
                    var outputStream: OutputStream? = null
                    var bis: BufferedInputStream? = null
                    try {
                        Logger.debug(creatorFragment.logTag, "exportSharedFile: $uri")
                        // A null stream becomes an IOException so that it takes the same error
                        // path as a failed copy.
                        outputStream = resolver.openOutputStream(it)
                            ?: throw IOException("Cannot open output stream for $uri")
                        bis = BufferedInputStream(FileInputStream(file))
                        val bufferSize = 1024 * 1024 // 1MB
                        val buffer = ByteArray(bufferSize)
                        var bytesRead: Int
                        // Each pass writes only bytesRead bytes, because the last read can fill
                        // just part of the buffer; read returns -1 at end of file.
                        while (bis.read(buffer).also { bytesRead = it } != -1) {
                            outputStream?.write(buffer, 0, bytesRead)
                        }
                        // onFileExported runs only after every byte has been copied without an
                        // exception.
                        creatorFragment.onFileExported(file.name)
                    } catch (e: Exception) {
                        Logger.error(creatorFragment.logTag, "exportSharedFile: " + e.message, e)
                        // runCatching keeps a failure while closing or deleting from replacing the
                        // message shown next. On API 29 and up, the half-written MediaStore entry
                        // is removed.
                        runCatching {
                            outputStream?.close()
                            if (Build.VERSION.SDK_INT >= 29) resolver.delete(it, null, null)
                        }
                        creatorFragment.showMessage(e.message ?: e.toString())
                    } finally {
                        outputStream?.close()
                        bis?.close()
                    }
                }
            }
        }
    }
}
