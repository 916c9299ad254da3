/*
 * Serves as a dialog listener that only dismisses, as a Coil bitmap pool that keeps nothing, and
 * as a holder of static helpers. resolvePath turns a content or file Uri into a filesystem path,
 * copying the content into app storage when needed. It takes one branch below Android Q and
 * another from Q up. canReuse decides from the filter data of two jbox2d fixtures whether the pair
 * passes the filter. On the pool side, every bitmap handed back is recycled and every request
 * allocates a new bitmap.
 */
package com.mitaza.app.ui.fragment.import_

import android.content.ContentResolver
import android.content.Context
import android.database.Cursor
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import android.provider.OpenableColumns
import coil.bitmap.BitmapPool as ReusableBitmapStrategy
import org.jbox2d.dynamics.Fixture as CollisionBody
import com.mitaza.app.ui.fragment.dialog.MitaZaAlertDialog
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

class UriBitmapHelper : MitaZaAlertDialog.AlertDialogListener, ReusableBitmapStrategy {

    override fun trimMemory(level: Int) {}

    override fun put(bitmap: Bitmap) {
        // The bitmap is recycled at once instead of being stored, so it must not be used after it
        // has been handed back.
        bitmap.recycle()
    }

    override fun get(width: Int, height: Int, config: Bitmap.Config): Bitmap {
        return getDirty(width, height, config)
    }

    // Nothing is pooled, so there is never a bitmap to hand out or to clear.
    override fun getOrNull(width: Int, height: Int, config: Bitmap.Config): Bitmap? = null

    override fun getDirtyOrNull(width: Int, height: Int, config: Bitmap.Config): Bitmap? = null

    override fun clear() {}

    override fun getDirty(width: Int, height: Int, config: Bitmap.Config): Bitmap {
        // From Android O on, a mutable bitmap cannot use the HARDWARE config, so require throws
        // IllegalArgumentException for that config.
        require(!(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && config == Bitmap.Config.HARDWARE)) {"Cannot create a mutable hardware bitmap."}
        return Bitmap.createBitmap(width, height, config)
    }

    override fun onClick(dialog: MitaZaAlertDialog) {
        dialog.dismiss()
    }

    companion object {

        @JvmStatic
        fun resolvePath(context: Context?, uri: Uri?): String? {
            context ?: return null
            uri ?: return null
            // Below Q, the content is copied into filesDir under its display name, and
            // File(fileName).name drops any directory part so the copy stays in filesDir. Any
            // exception, including a null cursor or stream, yields null.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                // 复制到应用私有目录
                return try {
                    context.contentResolver.query(uri, null, null, null, null)!!.use { cursor ->
                    val columnIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)
                    cursor.moveToFirst()
                    val fileName = cursor.getString(columnIndex)
                    val file = File(context.filesDir, File(fileName).name)
                    context.contentResolver.openInputStream(uri)!!.use { inputStream ->
                    FileOutputStream(file).use { ostream ->
                    val buffer = ByteArray(inputStream.available().coerceIn(DEFAULT_BUFFER_SIZE, 1 shl 20))
                    var read: Int
                    while (inputStream.read(buffer).also { read = it } != -1) {
                        ostream.write(buffer, 0, read)
                    }
                    file.path
                    } } }
                } catch (e: Exception) {
                    null
                }

            }
            // From Q on, file Uris return their own path, content Uris are copied, and any other
            // scheme returns null.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // 高版本
                var file: File? = null
                if (uri.scheme == ContentResolver.SCHEME_FILE) {
                    // 1.文件类型，直接使用其路径
                    file = File(uri.path)
                } else if (uri.scheme == ContentResolver.SCHEME_CONTENT) {
                    // 2.content类型，复制到外部缓存目录
                    val contentResolver = context.contentResolver
                    val cursor = contentResolver.query(uri, null, null, null, null)!!
                    if (cursor.moveToFirst()) {
                        val displayName =
                            cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DISPLAY_NAME))
                        try {
                            file = try {
                                val iss = contentResolver.openInputStream(uri)
                                // Each copy goes into a new externalCacheDir subfolder named by
                                // the current millisecond, so copies with the same display name
                                // made at different times do not overwrite each other.
                                val mkdir = context.externalCacheDir!!.absolutePath + "/" + System.currentTimeMillis()
                                val dir = File(mkdir)
                                if (!dir.exists()) dir.mkdir()

                                val target = File(dir.path, File(displayName).name)

                                val fos = FileOutputStream(target)
                                iss!!.use { input -> fos.use { input.copyTo(it) } }
                                target
                            } catch (e: IOException) {
                                null
                            }
                        } finally {
                            cursor.close()
                        }
                    }
                }
                return file?.absolutePath
            }

            if ("content".equals(uri.scheme, ignoreCase = true)) {
                return if ("com.google.android.apps.photos.content" == uri.authority) uri.lastPathSegment else getDataColumn(
                    context, uri, null, null
                )
            } else if ("file".equals(uri.scheme, ignoreCase = true)) {
                return uri.path
            }
            return null
        }

        /**
         * Reads the _data column of the first row the query returns, and returns null when there
         * is no context, no cursor or no row.
         */
        private fun getDataColumn(
            context: Context?, uri: Uri?, selection: String?,
            selectionArgs: Array<String?>?
        ): String? {
            var cursor: Cursor? = null
            val column = "_data"
            val projection = arrayOf<String>(
                column
            )
            try {
                val contentResolver = context?.contentResolver ?: return null
                cursor = contentResolver.query(uri!!, projection, selection, selectionArgs, null)
                if (cursor != null && cursor.moveToFirst()) {
                    val index = cursor.getColumnIndexOrThrow(column)
                    return cursor.getString(index)
                }
            } finally {
                if (cursor != null) cursor.close()
            }
            return null
        }

        /**
         * Fixtures with the same nonzero groupIndex pass exactly when that index is positive, e.g.
         * both -3 gives false. Otherwise, each fixture's maskBits must share a bit with the other
         * fixture's categoryBits, e.g. masks 0xFFFF with categories 0x0001 and 0x0002 gives true.
         */
        @JvmStatic
        fun canReuse(first: CollisionBody, second: CollisionBody): Boolean {
            val cSrc = first.filterData.groupIndex
            val cDst = second.filterData.groupIndex
            return when {
                cSrc == cDst && cSrc != 0 -> cSrc > 0
                else -> (first.filterData.maskBits and second.filterData.categoryBits) != 0 && (first.filterData.categoryBits and second.filterData.maskBits) != 0
            }
        }
    }
}
