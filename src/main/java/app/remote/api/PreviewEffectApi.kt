/*
 * Declares how preview resource packs are stored, keyed by an effectRes string: list, fetch from a
 * URL with optional cache use, save and delete. Of these, only fetchPreviewPack reports through
 * Result2.
 */
package app.remote.api

import app.resource.Result2
import com.mitaza.app.entity.PreviewEffectResourcePack

interface PreviewEffectApi {
    suspend fun listPreviewPacks(effectRes: String): List<PreviewEffectResourcePack>

    suspend fun fetchPreviewPack(
        effectRes: String,
        url: String,
        useCache: Boolean,
    ): Result2<PreviewEffectResourcePack>

    suspend fun savePreviewPack(
        pack: PreviewEffectResourcePack,
        effectRes: String,
    ): Any?

    suspend fun deletePreviewPacks(effectRes: List<PreviewEffectResourcePack>): Any?
}
