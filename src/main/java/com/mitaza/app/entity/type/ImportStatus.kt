/*
 * Import outcomes: success and error file are singletons, while preview-only carries its resource
 * pack.
 */
package com.mitaza.app.entity.type

import com.mitaza.app.entity.PreviewEffectResourcePack

sealed class ImportStatus{
    object ImportSuccess:ImportStatus()
    data class  OnlyPreview(val res: PreviewEffectResourcePack):ImportStatus()
    object ErrorFile:ImportStatus()
}
