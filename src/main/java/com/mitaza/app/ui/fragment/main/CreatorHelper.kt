/*
 * Static helpers for the creator screen: a state-flow factory, a media duration probe, two named
 * sentinel objects and an audio-extension check, plus a dialog listener that only dismisses. The
 * file-level suppression is what lets it build the sentinels from coroutines' internal Symbol
 * class.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.mitaza.app.ui.fragment.main

import android.media.MediaMetadataRetriever
import com.mitaza.app.ui.fragment.dialog.MitaZaAlertDialog
import com.mitaza.app.utils.StoragePaths
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.internal.Symbol

class CreatorHelper : MitaZaAlertDialog.AlertDialogListener {

  companion object {
    @JvmStatic
    fun <T> createStateFlow(t: T) =
      MutableStateFlow(t)

    @JvmStatic
    fun getDuration(path: String?): Int {
      // Reads the duration metadata (milliseconds) as an Int, or -1 when the key is missing,
      // unparsable or any step throws. With a null path no data source is set before extraction.
      val retriever = MediaMetadataRetriever()
      return try {
        if (path != null) {
          retriever.setDataSource(path)
        }
        retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toInt() ?: -1
      } catch (e: Exception) {
        -1
      } finally {
        // Runs on every path, so the native retriever is freed even after a failure.
        retriever.release()
      }
    }

    @JvmField
    val NONE_SENTINEL: Any = Symbol("NONE")

    @JvmField
    val PENDING_SENTINEL: Any = Symbol("PENDING")

    /** getDuration under the name the double-track editor calls. */
    @JvmStatic
    fun duration(path: String?): Int = getDuration(path)

    // True when the value derived from the path matches one of the supported entries
    @JvmStatic
    fun containsPath(path: String): Boolean {
      // Matches only when the computed suffix equals an entry exactly.
      return StoragePaths.audioExtensions.any { coil.memory.FileUtil.fileSuffix(path) == it }
    }
  }

  override fun onClick(dialog: MitaZaAlertDialog) {
    dialog.dismiss()
  }
}
