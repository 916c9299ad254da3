/*
 * Calls each MitaZaApi endpoint on the io dispatcher and turns its outcome into ApiResult.Success
 * or ApiResult.Failure. Request data is sent in one of three ways: with no arguments, as plain
 * arguments passed straight to api, or as a map that Gson turns into a JSON RequestBody of
 * JsonMediaTypes.jsonMediaType. updateProfile alone sends multipart form parts. Replies are
 * unwrapped with get<T>() when a typed value is returned and with getOrNull() otherwise. No
 * per-call state is kept here; the token from setAuthToken lives on the factory type.
 */
package com.mitaza.app.data.repositories

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.mitaza.app.MitaZaApplication
import com.mitaza.app.entity.CommunityEffect
import com.mitaza.app.entity.Industry
import com.mitaza.app.entity.LoginResult
import com.mitaza.app.entity.VersionData
import com.mitaza.app.entity.ZippedEffectResult
import com.mitaza.app.entity.get
import com.mitaza.app.entity.getOrNull
import com.mitaza.app.utils.DispatcherProvider
import kotlinx.coroutines.withContext
import app.log.LogWrapper
import app.net.media.JsonMediaTypes
import app.network.MitaZaApi
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import app.remote.api.AppApiService
import app.resource.Result2 as ApiResult
import java.util.Locale

/**
 * Implementation of [AppApiService].
 *
 * Each call runs on the dispatcher from [DispatcherProvider] via [withContext]
 * and wraps its outcome in [ApiResult] instead of throwing.
 */
class MitaZaAPIRepositoryImpl(
    dispatchers: DispatcherProvider,
    private val api: MitaZaApi
) : AppApiService {

    /**
     * Supplies the io dispatcher that every suspend method switches to through withContext, so
     * network work leaves the calling dispatcher.
     */
    private val dispatchers: DispatcherProvider = dispatchers

    /**
     * The value is held on the factory type, not on this instance, so the latest call replaces the
     * token for every reader of that field.
     */
    override fun setAuthToken(token: String) {
        // The token is stored on MitaZaApiFactory, not on this instance.
        MitaZaApi.MitaZaApiFactory.authToken = token
    }

    /**
     * Reads getLatestVersion and unwraps its payload as a String; an exception from the call or
     * from get<String>() is returned as Failure.
     */
    override suspend fun fetchToken(): ApiResult<String> = withContext(dispatchers.io) {
        try {
            ApiResult.Success(api.getLatestVersion().get<String>())
        } catch (e: Throwable) {
            ApiResult.Failure(e)
        }
    }

    override suspend fun loginWithCredentials(
        name: String,
        pass: String,
        uuid: String
    ): ApiResult<LoginResult> = withContext(dispatchers.io) {
        try {
            // These keys become the JSON field names: with name "a", pass "b" and uuid "u", Gson
            // writes {"userName":"a","userPwd":"b","uuid":"u"}.
            val params = mapOf(
                "userName" to name,
                "userPwd" to pass,
                "uuid" to uuid
            )
            val json = Gson().toJson(params)
            val requestBody: RequestBody = json.toRequestBody(JsonMediaTypes.jsonMediaType)
            ApiResult.Success(api.login(requestBody).get<LoginResult>())
        } catch (e: Throwable) {
            ApiResult.Failure(e)
        }
    }

    override suspend fun clearSession(): ApiResult<Any?> = withContext(dispatchers.io) {
        try {
            // The result type is Any?, so whatever getOrNull() yields, including null, is passed
            // through as Success.
            ApiResult.Success(api.logout().getOrNull())
        } catch (e: Throwable) {
            ApiResult.Failure(e)
        }
    }

    /**
     * Uses getEffectList; fetchLatestZippedEffects below has the same shape but calls
     * getCommonEffectList.
     */
    override suspend fun fetchZippedEffects(): ApiResult<ZippedEffectResult> = withContext(dispatchers.io) {
        try {
            ApiResult.Success(api.getEffectList().get<ZippedEffectResult>())
        } catch (e: Throwable) {
            ApiResult.Failure(e)
        }
    }

    /**
     * id is passed unchanged to getMulEffectInfo.
     */
    override suspend fun fetchCommunityEffect(id: String): ApiResult<CommunityEffect> = withContext(dispatchers.io) {
        try {
            ApiResult.Success(api.getMulEffectInfo(id).get<CommunityEffect>())
        } catch (e: Throwable) {
            ApiResult.Failure(e)
        }
    }

    override suspend fun fetchLatestZippedEffects(): ApiResult<ZippedEffectResult> = withContext(dispatchers.io) {
        try {
            ApiResult.Success(api.getCommonEffectList().get<ZippedEffectResult>())
        } catch (e: Throwable) {
            ApiResult.Failure(e)
        }
    }

    /**
     * Codes 200 and 551 carry the version data as it is; any other code goes through [get].
     */
    override suspend fun fetchVersion(): ApiResult<VersionData?> = withContext(dispatchers.io) {
        // Name, system type and version are fixed literals, so every check sends the same body and
        // only the language argument varies.
        val params = mutableMapOf(
            "name" to "MitaZa Creator",
            "systemType" to "3",
            "version" to "2.3.14"
        )
        // The body is built before the try, so an exception here propagates instead of becoming
        // Failure; submitFeedback, updateEffectRating, uploadEffect, updateEffectState and
        // deleteEffect use the same order.
        val json = Gson().toJson(params)
        val requestBody: RequestBody = json.toRequestBody(JsonMediaTypes.jsonMediaType)
        try {
            // Only the language part is compared, and Locale.CHINA's language is "zh", so zh_TW
            // also maps to "cn", while fr_FR gets "en".
            val language = if (MitaZaApplication.getInstance().locale.language == Locale.CHINA.language) "cn" else "en"
            val response = api.checkVersion(language, requestBody)
            val code = response.code
            // For example, code 551 returns response.result untouched, even when it is null, while
            // code 500 goes through get<VersionData>().
            val data = if (code != 200 && code != 551) response.get<VersionData>() else response.result
            ApiResult.Success(data)
        } catch (e: Throwable) {
            ApiResult.Failure(e)
        }
    }

    override suspend fun fetchCategories(): ApiResult<List<String>> = withContext(dispatchers.io) {
        try {
            ApiResult.Success(api.getToppingList().get<List<String>>())
        } catch (e: Throwable) {
            ApiResult.Failure(e)
        }
    }

    override suspend fun fetchIndustries(): ApiResult<List<Industry>> = withContext(dispatchers.io) {
        try {
            val response = api.getDictItems("industry").get<String>()
            // The TypeToken keeps Industry as the element type at runtime; without it Gson would
            // build a list of generic maps.
            val industries = Gson().fromJson<List<Industry>>(response, object : TypeToken<List<Industry>>() {}.type)
            // Logs the class name of the raw reply, not its contents.
            LogWrapper.debug("MitaZaAPIRepositoryImpl", "dictionary: ${response.javaClass.name}")
            ApiResult.Success(industries)
        } catch (e: Throwable) {
            ApiResult.Failure(e)
        }
    }

    override suspend fun fetchHotIndustries(): ApiResult<List<Industry>> = withContext(dispatchers.io) {
        try {
            // Parses the same way as fetchIndustries, but reads the "questionType" dictionary.
            val response = api.getDictItems("questionType").get<String>()
            val industries = Gson().fromJson<List<Industry>>(response, object : TypeToken<List<Industry>>() {}.type)
            LogWrapper.debug("MitaZaAPIRepositoryImpl", "dictionary: ${response.javaClass.name}")
            ApiResult.Success(industries)
        } catch (e: Throwable) {
            ApiResult.Failure(e)
        }
    }

    override suspend fun submitFeedback(captcha: String, email: String, type: Int?): ApiResult<Any?> = withContext(dispatchers.io) {
        val params = mutableMapOf<String, Any>("username" to email, "captcha" to captcha)
        // When type is null the key is left out and the body holds only username and captcha; type
        // 2 adds "type":2 as a JSON number.
        type?.let { params["type"] = it }
        val json = Gson().toJson(params)
        val requestBody: RequestBody = json.toRequestBody(JsonMediaTypes.jsonMediaType)
        try {
            ApiResult.Success(api.checkEmailCaptcha(requestBody).getOrNull())
        } catch (e: Throwable) {
            ApiResult.Failure(e)
        }
    }

    /**
     * Sends registration fields to api.register: username, password and industry are always sent,
     * and company and job only when they are non-null.
     */
    override suspend fun reportEffect(
        email: String,
        pass: String,
        industry: Int,
        company: String?,
        job: String?
    ): ApiResult<Any?> = withContext(dispatchers.io) {
        try {
            // industry is an Int, so Gson writes it as a JSON number, not a string.
            val params = mutableMapOf<String, Any>("username" to email, "password" to pass, "industry" to industry)
            company?.let { params["company"] = company }
            job?.let { params["job"] = job }
            val json = Gson().toJson(params)
            val requestBody: RequestBody = json.toRequestBody(JsonMediaTypes.jsonMediaType)
            ApiResult.Success(api.register(requestBody).getOrNull())
        } catch (e: Throwable) {
            ApiResult.Failure(e)
        }
    }

    /**
     * Posts the username, plus type when it is non-null, to api.sendEmailCode.
     */
    override suspend fun updateEffectRating(email: String, type: Int?): ApiResult<Any?> = withContext(dispatchers.io) {
        val params = mutableMapOf<String, Any>("username" to email)
        type?.let { params["type"] = type }
        val json = Gson().toJson(params)
        val requestBody: RequestBody = json.toRequestBody(JsonMediaTypes.jsonMediaType)
        try {
            ApiResult.Success(api.sendEmailCode(requestBody).getOrNull())
        } catch (e: Throwable) {
            ApiResult.Failure(e)
        }
    }

    override suspend fun syncPreferences(): ApiResult<Any?> = withContext(dispatchers.io) {
        try {
            // checkToken takes no arguments; this class adds nothing token-related to the call.
            ApiResult.Success(api.checkToken().getOrNull())
        } catch (e: Throwable) {
            ApiResult.Failure(e)
        }
    }

    override suspend fun login(current: String, change: String): ApiResult<LoginResult> = withContext(dispatchers.io) {
        try {
            // resetPassword gets change as its first argument and current as its second, the
            // reverse of this method's parameter order; keep that order when editing.
            ApiResult.Success(api.resetPassword(change, current).get<LoginResult>())
        } catch (e: Throwable) {
            ApiResult.Failure(e)
        }
    }

    /**
     * Not an override of AppApiService, so it can only be reached through a reference typed as
     * MitaZaAPIRepositoryImpl; name goes to forgetPassword as a plain argument.
     */
    suspend fun forget(name: String): ApiResult<String?> = withContext(dispatchers.io) {
        try {
            ApiResult.Success(api.forgetPassword(name).getOrNull())
        } catch (e: Throwable) {
            ApiResult.Failure(e)
        }
    }

    override suspend fun uploadEffect(name: String, newPassword: String, newPasswordConfirm: String): ApiResult<Any?> = withContext(dispatchers.io) {
        // The two new-password values are sent as given and are not compared here.
        val params = mapOf("username" to name, "newPassword" to newPassword, "newPasswordConfirm" to newPasswordConfirm)
        val json = Gson().toJson(params)
        val requestBody: RequestBody = json.toRequestBody(JsonMediaTypes.jsonMediaType)
        try {
            ApiResult.Success(api.forgetPasswordV2(requestBody).getOrNull())
        } catch (e: Throwable) {
            ApiResult.Failure(e)
        }
    }

    override suspend fun updateProfile(
        questionType: String,
        title: String,
        content: String
    ): ApiResult<Any?> = withContext(dispatchers.io) {
        try {
            // Builds a form-data body only to take its parts; saveFeedback receives four parts in
            // the order content, questionType, title, feedbackSource, the last one fixed at "1".
            val multipartBody = MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("content", content)
                .addFormDataPart("questionType", questionType)
                .addFormDataPart("title", title)
                .addFormDataPart("feedbackSource", "1")
                .build()
            ApiResult.Success(api.saveFeedback(multipartBody.parts).getOrNull())
        } catch (e: Throwable) {
            ApiResult.Failure(e)
        }
    }

    override suspend fun updateEffectState(id: String, flag: Int): ApiResult<Any?> = withContext(dispatchers.io) {
        // flag is an Int, so Gson writes toppingFlag as a number, as in
        // {"effectId":"e1","toppingFlag":1}.
        val params = mutableMapOf<String, Any>("effectId" to id, "toppingFlag" to flag)
        val json = Gson().toJson(params)
        val requestBody: RequestBody = json.toRequestBody(JsonMediaTypes.jsonMediaType)
        try {
            ApiResult.Success(api.addTopping(requestBody).getOrNull())
        } catch (e: Throwable) {
            ApiResult.Failure(e)
        }
    }

    override suspend fun deleteEffect(email: String): ApiResult<Any?> = withContext(dispatchers.io) {
        // Sends a one-field body of the form {"username":email} to checkUsername.
        val params = mapOf("username" to email)
        val json = Gson().toJson(params)
        val requestBody: RequestBody = json.toRequestBody(JsonMediaTypes.jsonMediaType)
        try {
            ApiResult.Success(api.checkUsername(requestBody).getOrNull())
        } catch (e: Throwable) {
            ApiResult.Failure(e)
        }
    }

    override suspend fun deleteAccount(): ApiResult<Any?> = withContext(dispatchers.io) {
        try {
            // logoff is called with no body; its payload, if any, is passed through getOrNull() as
            // the Success value.
            ApiResult.Success(api.logoff().getOrNull())
        } catch (e: Throwable) {
            ApiResult.Failure(e)
        }
    }
}
