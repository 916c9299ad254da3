/*
 * Sends analytics events to a shared API service without waiting for the result. Callers must set
 * apiService first, and createdBy if they want it. reportEffect builds the effect name into a map
 * and passes it to postEvent, which serializes it with Gson and enqueues it.
 */
package com.mitaza.app.utils

import app.net.media.JsonMediaTypes
import app.network.MitaZaApi
import com.google.gson.Gson
import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

object EventReporter {
    @JvmField
    var apiService: MitaZaApi? = null

    @JvmField
    var createdBy: String? = null

    @JvmStatic
    fun addEffectName(effectName: String, map: HashMap<String, Any>) {
        // Forces a ".zip" name: "wave.zip" stays as is, "wave.ogg.tmp" is cut at its first dot to
        // "wave.zip", and "wave" becomes "wave.zip".
        when {
            effectName.endsWith(".zip") -> {
                map["effectName"] = effectName
            }
            effectName.contains(".") -> {
                map["effectName"] = effectName.substring(0, effectName.indexOf('.')) + ".zip"
            }
            else -> {
                map["effectName"] = "$effectName.zip"
            }
        }
    }

    @JvmStatic
    fun reportEffect(name: String) {
        val map = hashMapOf<String, Any>()
        addEffectName(name , map)
        createdBy?.let { map["createBy"] = it }
        postEvent(map, 12)
    }

    @JvmField
    val noOpCallback: Callback<Unit> = object : Callback<Unit> {
        override fun onResponse(call: Call<Unit>, response: Response<Unit>) {
        }
        override fun onFailure(call: Call<Unit>, t: Throwable) {
        }
    }

    @JvmStatic
    fun postEvent(eventDetailJsonMap: Map<String, Any>?, eventDescribe: Int) {
        // Caller entries are added after the defaults, so a caller key named "channel" or
        // "eventDetail" replaces the default value.
        val map = hashMapOf<String, Any>(
            "channel" to "3",
            "eventDetail" to eventDescribe
        ).also { m -> eventDetailJsonMap?.let { m.putAll(it) } }

        val json = Gson().toJson(map)
        val body = RequestBody.create(JsonMediaTypes.jsonMediaType, json)

        // If apiService is null, nothing is sent and no error is raised.
        apiService?.trackEvent(body)?.enqueue(noOpCallback)
    }
}
