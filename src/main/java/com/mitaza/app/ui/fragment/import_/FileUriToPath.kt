package com.mitaza.app.ui.fragment.import_

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import android.provider.OpenableColumns
import app.log.LogWrapper
import java.io.File

/**
 * Turns a uri picked with the system file chooser into a path the importers can open: a file uri
 * gives its own path; a content uri is copied into the cache (import/picked/<display name>), so
 * the copy keeps the picked file's name and suffix.
 */
object FileUriToPath {

    fun getFileAbsolutePath(context: Context?, uri: Uri?): String? {
        if (context == null || uri == null) return null
        return when (uri.scheme) {
            ContentResolver.SCHEME_FILE -> uri.path
            ContentResolver.SCHEME_CONTENT -> copyToCache(context, uri)
            else -> uri.path
        }
    }

    private fun displayName(context: Context, uri: Uri): String {
        context.contentResolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)?.use {
            if (it.moveToFirst() && !it.isNull(0)) return it.getString(0)
        }
        return uri.lastPathSegment?.substringAfterLast('/') ?: "picked_${System.currentTimeMillis()}"
    }

    private fun copyToCache(context: Context, uri: Uri): String? {
        return try {
            val dir = File(context.cacheDir, "import${File.separator}picked").apply { mkdirs() }
            val target = File(dir, displayName(context, uri))
            context.contentResolver.openInputStream(uri)?.use { input ->
                target.outputStream().use { input.copyTo(it) }
            } ?: return null
            target.path
        } catch (e: Exception) {
            LogWrapper.error("FileUriToPath", "copyToCache: ${e.message}", e)
            null
        }
    }
}
