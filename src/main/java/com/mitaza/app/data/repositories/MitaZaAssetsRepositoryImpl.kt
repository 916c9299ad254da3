/*
 * Serves effect data from the app's bundled assets, running each read on the dispatcher supplied
 * by DispatcherProvider. fetchLocalEffectSource pairs a .wav file descriptor with the matching .he
 * text, fetchLocalEffects merges JSON effect lists and rewrites each entry's title, and
 * resolveEffectPath returns the .he text alone. The first two wrap every thrown error in
 * Result2.Failure, while resolveEffectPath lets exceptions reach the caller.
 */
package com.mitaza.app.data.repositories

import android.content.Context
import android.content.res.AssetFileDescriptor
import app.remote.api.LocalEffectApi
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.mitaza.app.MitaZaApplication
import com.mitaza.app.core.AppUtils
import com.mitaza.app.entity.EffectRes
import com.mitaza.app.entity.LocalEffectSource
import com.mitaza.app.utils.DispatcherProvider
import java.io.IOException
import kotlinx.coroutines.withContext
import app.log.LogWrapper
import app.resource.Result2

class MitaZaAssetsRepositoryImpl(
    private val context: Context,
    dispatchers: DispatcherProvider
) : LocalEffectApi {

    private val dispatchers: DispatcherProvider = dispatchers

    override suspend fun fetchLocalEffectSource(name: String): Result2<LocalEffectSource> = withContext(dispatchers.getDispatcher()) {
        return@withContext try {
            // A missing or unreadable .wav asset is logged and yields no descriptor
            val assetFileDescriptor: AssetFileDescriptor? = try {
                context.assets.openFd("$name.wav")
            } catch (e: IOException) {
                LogWrapper.error("AssetsUtil", "loadWavFileFromAssets: ", e)
                null
            }

            // Unlike the .wav lookup, an error thrown while reading the .he text is not caught
            // here, so the whole call becomes a Failure.
            val source = AppUtils.readAssetText(context, "$name.he")

            return@withContext Result2.Success(LocalEffectSource(assetFileDescriptor, source))
        } catch (throwable: Throwable) {
            Result2.Failure(throwable)
        }
    }

    override suspend fun fetchLocalEffects(): Result2<ArrayList<EffectRes>> = withContext(dispatchers.getDispatcher()) {
        return@withContext try {
            val gson = Gson()
            val localEffects = ArrayList<EffectRes>()
            // The double-track list is added first, so its entries come before those from
            // local_resource.json.
            if (MitaZaApplication.getInstance().isDoubleTrackDevices) {
                val doubleJson = AppUtils.readAssetText(context, "local_double_resource.json")
                // The anonymous TypeToken keeps the generic List<EffectRes> type that Gson needs
                // to build EffectRes objects.
                localEffects.addAll(gson.fromJson<List<EffectRes>>(doubleJson, object : TypeToken<List<EffectRes>>() {}.type))
            }
            val singleJson = AppUtils.readAssetText(context, "local_resource.json")
            localEffects.addAll(gson.fromJson<List<EffectRes>>(singleJson, object : TypeToken<List<EffectRes>>() {}.type))

            localEffects.forEach { effect ->
                effect.effectAry.forEach { curEffect ->
                    curEffect.icon = curEffect.title
                    // Everything up to the first '/' is dropped, so "a/b/c" becomes "b/c"; with no
                    // slash, indexOf returns -1, the start is 0 and the title stays unchanged.
                    curEffect.title = curEffect.title.substring(
                        curEffect.title.indexOf('/') + 1
                    )
                }
            }
            return@withContext Result2.Success(localEffects)
        } catch (throwable: Throwable) {
            Result2.Failure(throwable)
        }
    }

    override suspend fun resolveEffectPath(name: String): String = withContext(dispatchers.getDispatcher()) {
        return@withContext AppUtils.readAssetText(context, "$name.he")
    }
}
