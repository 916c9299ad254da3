/*
 * Declares the app's Retrofit endpoints and a factory that builds a client for them. Most calls
 * are suspend functions returning the app's Response wrapper, and callers build the request bodies
 * themselves as RequestBody, so serialization stays outside this interface. trackEvent alone
 * returns a Call that the caller must execute or enqueue. create2 wires up Gson, an OkHttp client
 * with four interceptors and 30-second timeouts, and a base URL resolved through ServerSetting.
 */
package app.network

import android.content.Context
import com.google.gson.GsonBuilder
import com.mitaza.app.data.api.interceptor.NetworkInterceptor
import com.mitaza.app.data.api.interceptor.TokenAuthenticator
import com.mitaza.app.entity.CommunityEffect
import com.mitaza.app.entity.LoginResult
import com.mitaza.app.entity.Response
import com.mitaza.app.entity.VersionData
import com.mitaza.app.entity.ZippedEffectResult
import app.net.media.JsonMediaTypes
import java.util.concurrent.TimeUnit
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.RequestBody
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query

interface MitaZaApi {
    /**
     * A RequestBody parameter is sent exactly as built; the Gson converter is not applied to it.
     */
    @POST("auth/appReg/v2")
    suspend fun register(@Body registerInfo: RequestBody): Response<String>

    @POST("auth/appLogin")
    suspend fun login(@Body loginInfo: RequestBody): Response<LoginResult>

    @POST("app/checkToken")
    suspend fun checkToken(): Response<*>

    @POST("auth/sendEmail")
    suspend fun sendEmailCode(@Body emailBody: RequestBody): Response<*>

    /**
     * lang fills the {lang} path segment, and Retrofit URL-encodes it.
     */
    @POST("api/resources/checkVersion/{lang}")
    suspend fun checkVersion(@Path("lang") lang:String,@Body version: RequestBody): Response<VersionData>

    @GET("sys/effect/getMulEffectInfo/{effectCategory}")
    suspend fun getMulEffectInfo(@Path("effectCategory") effectCategory:String): Response<CommunityEffect>

    @POST("auth/checkEmailCaptcha")
    suspend fun checkEmailCaptcha(@Body emailBody: RequestBody): Response<*>

    @POST("auth/forgetPassword/v2")
    suspend fun forgetPasswordV2(@Body emailBody: RequestBody): Response<String>

    /**
     * Unlike forgetPasswordV2, this call sends the username as a URL query parameter rather than
     * in a body.
     */
    @POST("auth/forgetPassword")
    suspend fun forgetPassword(@Query("username") username:String):Response<String>

    @GET("app/effect/effectList")
    suspend fun getEffectList():Response<ZippedEffectResult>

    @GET("api/effect/commonEffectList")
    suspend fun getCommonEffectList():Response<ZippedEffectResult>

    @POST("app/effect/addTopping")
    suspend fun addTopping(@Body bodyData: RequestBody): Response<*>

    @GET("app/effect/getToppingList")
    suspend fun getToppingList(): Response<List<String>>

    /**
     * Each Part in the list becomes one section of the multipart form body.
     */
    @Multipart
    @POST("community/feedback/save")
    suspend fun saveFeedback(@Part partList: List<MultipartBody.Part?>): Response<*>

    @POST("app/resetPassword")
    suspend fun resetPassword(@Query("newPassword") newPass:String,@Query("oldPassword") oldPass:String):Response<LoginResult>

    @GET("api/version/last")
    suspend fun getLatestVersion():  Response<String>


    @GET("api/dict/getDictItems/{dictCode}")
    suspend fun getDictItems(@Path("dictCode") dictCode:String): Response<String>

    @POST("app/logout")
    suspend fun logout():Response<*>

    @POST("app/logoff")
    suspend fun logoff(): Response<*>

    @POST("api/user/checkUsername")
    suspend fun checkUsername(@Body bodyData: RequestBody): Response<*>

    /**
     * Not suspend: the returned Call does nothing until the caller runs execute() or enqueue().
     */
    @POST("api/eventTracking/save")
    fun trackEvent(@Body trackingEvent: RequestBody): Call<Unit>

    class MitaZaApiFactory {

        companion object {
            /**
             * Kept in the companion, so a single value is shared by every caller in the process.
             */
            var authToken = ""

            /**
             * Each call builds a fresh Gson, OkHttp client and Retrofit instance; nothing is
             * cached between calls.
             */
            fun create2(context: Context): MitaZaApi {

                // Lenient Gson accepts slightly malformed JSON, such as unquoted names, instead of
                // throwing.
                val gson = GsonBuilder()
                    .setLenient()
                    .create()

                val retrofit = Retrofit.Builder()
                val okHttpClientBuilder = OkHttpClient().newBuilder()
                //把拦截器添加到OkHttpClient
                //初始化日志拦截器
                val headerInterceptor = HttpLoggingInterceptor()
                    .setLevel(HttpLoggingInterceptor.Level.NONE)

                // Interceptors run in the order they are added: logging first, then the header,
                // token and network-state interceptors, and the logger at level NONE writes
                // nothing; connectTimeout limits opening the connection, while callTimeout limits
                // the whole call, including reading the response, to 30 seconds.
                okHttpClientBuilder
                    .addInterceptor(headerInterceptor) //日志拦截器
                    .addInterceptor(RequestHeaderInterceptor()) //自定义请求头拦截器
                    .addInterceptor(TokenAuthenticator())
                    .addInterceptor(NetworkInterceptor(ConnectionState(context)))

                //设置：自定义超时时间
                okHttpClientBuilder
                    .connectTimeout(30L, TimeUnit.SECONDS)
                    .callTimeout(30L, TimeUnit.SECONDS)

                val mediaType = JsonMediaTypes.jsonMediaType

                // Gson turns JSON responses into the declared return types; whatever
                // ServerSetting.baseUrl returns must end with "/", or Retrofit's baseUrl throws.
                return retrofit.client(okHttpClientBuilder.build())
                    .baseUrl(ServerSetting.baseUrl("https://platform.vendor.example/api/"))
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .build()
                    .create(MitaZaApi::class.java)
            }
        }
    }
}
