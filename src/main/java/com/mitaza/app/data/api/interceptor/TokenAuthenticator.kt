/*
 * Sends each request, then inspects the result: a non-200 HTTP status, or a JSON body whose
 * business code is 401 or 403, triggers handling. For 401/403 it blocks the thread while
 * againToken logs in again with the saved credentials. It then stores the new token in
 * MitaZaApiFactory.authToken and preferences and retries with a Bearer header. Exceptions thrown
 * after the first response arrives are caught and logged, and the original response is returned.
 */
package com.mitaza.app.data.api.interceptor

import app.log.LogWrapper
import app.net.media.JsonMediaTypes
import app.network.MitaZaApi
import app.resource.Result2
import com.google.gson.Gson
import com.mitaza.app.R
import com.mitaza.app.MitaZaApplication
import com.mitaza.app.core.AppUtils
import com.mitaza.app.domain.model.MitaZaException
import com.mitaza.app.entity.LoginResult
import com.mitaza.app.entity.Response
import com.mitaza.app.entity.get
import com.mitaza.app.utils.ResponseBodyReader
import com.mitaza.app.utils.mgr.PreferencesUtil
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import okhttp3.Interceptor
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * 校验响应码：token失效时使用本地保存的账号密码重新登录，刷新token后重试请求
 */
class TokenAuthenticator : Interceptor {
    /**
     * Posts the stored name, password and id as JSON to login through a newly created API
     * instance. Any Throwable from the request or from get() becomes Failure. The preference read
     * sits outside the try, so its failures propagate.
     */
    private suspend fun againToken(): Result2<LoginResult> {
        //读取用户信息
        val userPreferences = PreferencesUtil.preference.first()
        return try {

            val map = mapOf(
                "userName" to userPreferences.loginName,
                "userPwd" to userPreferences.password,
                "uuid" to userPreferences.id
            )
            val json = Gson().toJson(map)
            val requestBody: RequestBody =
                json.toRequestBody(JsonMediaTypes.jsonMediaType)
            //重新创建一个实例
            val api = MitaZaApi.MitaZaApiFactory.create2(MitaZaApplication.getInstance())
            val remoteData = api.login(requestBody)
            val response = Result2.Success(remoteData.get())
            response
        } catch (exp: Throwable) {
            Result2.Failure(exp)
        }
    }

    override fun intercept(chain: Interceptor.Chain): okhttp3.Response {
        val request = chain.request()
        // This first call happens outside the try, so its exceptions reach the caller.
        val response = chain.proceed(request)
        try {
            when (response.code) {
                200 -> {

                }

                else -> {
                    // The catch below only logs this throw, so a non-200 response is returned as
                    // is.
                    throw MitaZaException(response.code,response.message)
                }
            }

            val contentType =response.headers["content-type"]
            var res:Response<*>?=null
            if (contentType != null) {
                // Only JSON bodies are parsed. Other content types leave res null, and the
                // response passes through.
                if(contentType.contains("application/json")) {
                    val responseBody = response.body
                    val responseBodyString = responseBody?.let { ResponseBodyReader.readBodyText(responseBody) }
                    res=responseBodyString?.let { Gson().fromJson(it,Response::class.java) }
                }
            }
            if(res!=null){
                when (res!!.code) {
                    200 -> {

                    }
                    401, 403 -> {
                        LogWrapper.debug("TokenAuthenticator","old token: ***")
                        //同步逻辑
                        var newToken: String =""
                        // runBlocking makes the suspend refresh synchronous on the interceptor
                        // thread. An exception thrown inside it propagates to the catch below.
                        runBlocking {
                            //使用本地用户信息重新登录
                            val refreshResult = againToken()
                            if(refreshResult is Result2.Success){
                                newToken = (coil.memory.FileUtil.valueOrThrow(refreshResult) as LoginResult).token
                                //重新请求token成功写入
                                MitaZaApi.MitaZaApiFactory.authToken = newToken
                                //最后缓存data-store
                                PreferencesUtil.setToken(newToken)
                            } else if(refreshResult is Result2.Failure){
                                //要求重新登录
                                MitaZaApi.MitaZaApiFactory.authToken = ""
                                // The cleared token and the thrown MitaZaException both end in the
                                // catch below, so the caller receives the original 401/403
                                // response.
                                PreferencesUtil.setToken("")
                                //抛出异常
                                throw MitaZaException(401, AppUtils.getString2(R.string.error_request_401))
                            }
                        }
                        if(newToken.isBlank()){
                            //抛出异常
                            throw MitaZaException(401, AppUtils.getString2(R.string.error_request_401))
                        }
                        //new token 重试请求
                        LogWrapper.debug("TokenAuthenticator","new Token: ***")
                        //开启重试
                        val retried = chain.proceed(
                            response.request.newBuilder().header("Authorization", "Bearer $newToken").build()
                        )
                        // The first response is closed only after the retry returns, and the
                        // retry's response replaces it.
                        response.close()
                        return retried
                    }
                    402 -> {
                        throw MitaZaException(402, AppUtils.getString2(R.string.error_request_402))
                    }
                    else -> {
                        LogWrapper.debug("TokenAuthenticator","业务code："+res!!.code+" message: "+res!!.message)
                    }
                }
            }

        } catch (e: Exception) {

            // MitaZaException also logs its code; other exceptions, such as a failed retry, log
            // only the message.
            if (e is MitaZaException) {
                LogWrapper.debug("TokenAuthenticator","异常code: "+e.code+" 异常消息："+e.message)
            } else {
                LogWrapper.debug("TokenAuthenticator","异常消息："+e.message)
            }
        }
        // Reached after any business code other than 401/403, a non-JSON body, or any caught
        // exception.
        return response
    }
}
