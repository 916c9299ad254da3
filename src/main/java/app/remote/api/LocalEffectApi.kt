package app.remote.api

import app.resource.Result2
import com.mitaza.app.entity.EffectRes
import com.mitaza.app.entity.LocalEffectSource

interface LocalEffectApi {
    suspend fun fetchLocalEffects(): Result2<List<EffectRes>>

    suspend fun fetchLocalEffectSource(effectUri: String): Result2<LocalEffectSource>

    /**
     * Returns a bare nullable String instead of a Result2, so a failed lookup carries no error
     * detail.
     */
    suspend fun resolveEffectPath(effectId: String): String?
}
