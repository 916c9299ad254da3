package app.remote.api

import app.resource.Result2
import com.mitaza.app.entity.EffectRes
import com.mitaza.app.entity.LocalEffectSource

interface LocalEffectApi {
    suspend fun fetchLocalEffects(): Result2<List<EffectRes>>

    suspend fun fetchLocalEffectSource(effectUri: String): Result2<LocalEffectSource>

    /**
     * Returns the effect's .he text as a bare String instead of a Result2; a failed lookup gives an
     * empty text.
     */
    suspend fun resolveEffectPath(effectId: String): String
}
