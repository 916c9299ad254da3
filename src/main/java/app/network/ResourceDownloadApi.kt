/*
 * Retrofit endpoints that stream effect downloads: @Streaming leaves the body unbuffered, so the
 * caller reads it from ResponseBody and must close it, and retrofit2.Response lets callers check
 * the status instead of having errors thrown.
 */
package app.network

import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Path
import retrofit2.http.Streaming

interface ResourceDownloadApi {
    /**
     * RANGE carries an HTTP byte range such as "bytes=1024-" to resume a download; header names
     * are case-insensitive.
     */
    @Streaming
    @GET("app/effect/download/{id}")
    suspend fun downloadEffectWithAuth(
        @Path("id") id: String,
        @Header("Authorization") authorization: String,
        @Header("RANGE") range:String
    ): Response<ResponseBody>

    @Streaming
    @GET("api/effect/download/{id}")
    suspend fun downloadEffect(
        @Path("id") id: String,
        @Header("RANGE") range:String
    ): Response<ResponseBody>

    /**
     * Takes no range header, so each call fetches the whole body from the start.
     */
    @Streaming
    @GET("sys/effect/downloadMul/{effectCategory}")
    suspend fun downloadMultiEffect(@Path("effectCategory") effectCategory:String): Response<ResponseBody>

}
