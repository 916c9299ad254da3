/*
 * Three import file kinds, each a singleton holding a fixed name string.
 */
package com.mitaza.app.entity.type

sealed class ImportFileType(val name: String) {
    object HeType : ImportFileType("HE")
    object AudioType : ImportFileType("Audio")
    object VideoType : ImportFileType("Video")
}
