/*
 * Fetches the whole resource in one request; start and end are ignored, so no Range header is
 * sent, unlike the range-based TaskFlow subclasses.
 */
package com.mitaza.app.domain.model

import app.network.ResourceDownloadApi
import app.resource.ResourceInfo
import okhttp3.ResponseBody
import retrofit2.Response

class DirectTaskFlow(
    token: String,
    path: String,
    resource: ResourceInfo,
    api: ResourceDownloadApi
) : TaskFlow(token, path, resource, api) {
    override suspend fun fetch(url: String, start: Long, end: Long): Response<ResponseBody> {
        return service.downloadMultiEffect(url)
    }
}
