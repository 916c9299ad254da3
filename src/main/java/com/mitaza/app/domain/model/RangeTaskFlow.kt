/*
 * Fetches one byte range of a resource through the download service, without any authorization
 * header.
 */
package com.mitaza.app.domain.model

import app.network.ResourceDownloadApi
import app.resource.ResourceInfo
import okhttp3.ResponseBody
import retrofit2.Response

class RangeTaskFlow(
    token: String,
    path: String,
    resource: ResourceInfo,
    api: ResourceDownloadApi
) : TaskFlow(token, path, resource, api) {
    override suspend fun fetch(url: String, start: Long, end: Long): Response<ResponseBody> {
        // Converts the exclusive end to an inclusive HTTP bound, so start 512 and end 1024 give
        // bytes=512-1023.
        val range = "bytes=$start-${end - 1}"
        return service.downloadEffect(url, range)
    }
}
