/*
 * Fetches one byte range of a resource through the download service, sending a Bearer
 * authorization header built from the inherited name.
 */
package com.mitaza.app.domain.model

import app.network.ResourceDownloadApi
import app.resource.ResourceInfo
import okhttp3.ResponseBody
import retrofit2.Response

class AuthRangeTaskFlow(
    token: String,
    path: String,
    resource: ResourceInfo,
    api: ResourceDownloadApi
) : TaskFlow(token, path, resource, api) {
    override suspend fun fetch(url: String, start: Long, end: Long): Response<ResponseBody> {
        val auth = "Bearer $name"
        // The end offset is exclusive but HTTP Range bounds are inclusive, so start 0 and end 1024
        // request bytes=0-1023.
        val range = "bytes=$start-${end - 1}"
        return service.downloadEffectWithAuth(url, auth, range)
    }
}
