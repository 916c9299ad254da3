/*
 * Downloads one resource into saveDir as a Flow of ResourceState values, leaving the network
 * request to subclasses through fetch. download resumes from the bytes already on disk: it
 * compares the local length with resource.resourceSize(), requests the rest, writes at that offset
 * and emits Sized progress, then Located when complete or Missing when short. downloadZip always
 * starts over, streams the whole body into a .zip file, inflating gzip-encoded replies. Both flows
 * turn an exception thrown upstream into Failed with code -500.
 */
package com.mitaza.app.domain.model

import com.google.gson.Gson
import com.mitaza.app.R
import com.mitaza.app.core.AppUtils
import com.mitaza.app.utils.ResponseBodyReader
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.cancellable
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import app.log.LogWrapper
import app.network.ResourceDownloadApi
import okhttp3.ResponseBody
import app.resource.ResourceInfo
import app.resource.ResourceState
import java.io.File
import java.io.FileOutputStream
import java.io.RandomAccessFile
import java.util.zip.GZIPInputStream

/**
 * Subclasses supply only fetch; name, saveDir, resource and service are fixed at construction.
 */
abstract class TaskFlow (
    val name: String,
    val saveDir: String,
    val resource: ResourceInfo,
    val service: ResourceDownloadApi
){
    /**
     * Read once per buffer in download's loop; when set, the loop stops early and the flow ends
     * with Missing. downloadZip never reads it.
     */
    var cancelled: Boolean = false
    fun download(): Flow<ResourceState<ResourceInfo>> {
        return flow {

            val originalSize = resource.resourceSize()
            val file = File(saveDir, resource.resourceName())

            // An existing file's length counts as bytes already downloaded, so 400 of 1000 bytes
            // on disk gives a resume offset of 400.
            var total: Long = if (file.exists()) {
                file.length()
            } else {
                coil.memory.FileUtil.createFile(saveDir + resource.resourceName())
                0L
            }
            when {
                // An equal length is treated as complete without contacting the server.
                total == originalSize -> {
                    emit(ResourceState.Located(resource, saveDir))
                    return@flow
                }
                total > originalSize -> {
                    // Oversized local file: discard it and download from the start
                    file.delete()
                    coil.memory.FileUtil.createFile(saveDir + resource.resourceName())
                    total = 0L
                }
            }

            LogWrapper.debug("TaskFlow", "download  ${resource.resourceName()}--->>> $total: originalSize-> $originalSize")
            // The offsets passed are the resume point and the full size; how they become a request
            // is left to the subclass.
            val response = fetch(resource.resourceId(), total, originalSize)
            if (!response.isSuccessful) {
                // A non-2xx status ends the flow with Failed carrying the HTTP code.
                emit(ResourceState.Failed(resource, MitaZaException(response.code(), AppUtils.getString(R.string.device_not_match))))
                return@flow
            }

            // A JSON body instead of file data means the server reported an error
            val contentType = response.headers()["content-type"]
            if (contentType?.contains("application/json") == true) {
                // errorResponse stays null when the body is absent, and the HTTP code is then
                // reported instead of a server code.
                val errorResponse = response.headers()["content-type"]?.takeIf { it.contains("application/json") }?.let {
                    response.body()?.let { body ->
                        val body = ResponseBodyReader.readBodyText(body)
                        Gson().fromJson(body, com.mitaza.app.entity.Response::class.java)
                    }
                }
                LogWrapper.debug("TaskFlow", "download --->>> error code: ${errorResponse?.code ?: response.code()} fileName: ${file.name}")
                // The local file is removed so a later call starts from zero.
                file.delete()
                emit(ResourceState.Failed(resource, MitaZaException(errorResponse?.code ?: response.code(), AppUtils.getString(R.string.device_not_match))))
                return@flow
            }
            LogWrapper.debug("TaskFlow", "download --->>> isSuccessful")
            // A reply other than a partial-content one carries the whole resource, so the
            // partial file is dropped and writing starts from the first byte.
            if (total > 0L && response.code() != 206) {
                file.delete()
                total = 0L
            }
            response.body()?.use { body ->
                body.byteStream().use { inputStream ->
                    val raf = RandomAccessFile(file, "rw")
                    raf.use {
                        var size: Int
                        // Seeking to total places new bytes after those already on disk: with 400
                        // stored, writing starts at byte 400.
                        raf.seek(total)
                        val buffer = ByteArray(1024 * 1024 * 10)
                        // The loop ends at end of stream, on cancellation, or once total reaches
                        // the expected size.
                        while (total < originalSize) {
                            size = inputStream.read(buffer)
                            if (size == -1) {
                                break
                            }
                            if (cancelled) {
                                LogWrapper.debug("TaskFlow", "download --->>> cancelled")
                                break
                            }
                            // total counts all bytes on disk, so Sized reports absolute progress
                            // rather than progress within this request.
                            total += size
                            raf.write(buffer, 0, size)
                            emit(ResourceState.Sized(resource, total)) // 发送更新进度
                        }
                    }
                }
            } ?: return@flow

            LogWrapper.debug("TaskFlow", "download ---total-》$total>>> originalSize->$originalSize")
            // Only an exact size match counts as done; a shorter file is kept, and a later call
            // resumes from it.
            if (total == originalSize) {
                emit(ResourceState.Located(resource, saveDir))
            } else {
                emit(ResourceState.Missing(resource, saveDir))

            }
        }.catch {
            // Exceptions from any earlier step, such as network or file errors, end here as Failed
            // with -500.
            LogWrapper.error("TaskFlow", "download --->>> cance>> ${resource.resourceName()}: ", it)
            emit(ResourceState.Failed(resource, MitaZaException(-500, null)))
        }.cancellable()
    }
    /**
     * download passes the resume offset and the full size; downloadZip passes 0 and 0.
     */
    abstract suspend fun fetch(resourceId: String, startOffset: Long,endOffset: Long): retrofit2.Response<ResponseBody>
    fun downloadZip(): Flow<ResourceState<ResourceInfo>> {
        return flow {
            // The archive is deleted and recreated on each call, so this path never resumes.
            val file = File(saveDir, resource.resourceName()+".zip")
            if (file.exists()) {
                file.delete()
            }
            coil.memory.FileUtil.createFile(file.absolutePath)

            val response = fetch(resource.resourceId(), 0L, 0L)
            if (!response.isSuccessful) {
                emit(ResourceState.Failed(resource, MitaZaException(response.code(), AppUtils.getString(R.string.device_not_match))))
                return@flow
            }
            LogWrapper.debug("TaskFlow", "download --->>> isSuccessful")
            val output = FileOutputStream(file)
            output.use { outputStream ->
                val responseBody = response.body()
                responseBody.use { body ->
                    if (body == null) {
                        return@flow
                    }
                    try{
                        // Only the exact header value "gzip" selects inflation; any other encoding
                        // is copied as received.
                        val inputStream = if (response.headers()["Content-Encoding"] == "gzip") {
                            LogWrapper.debug("TaskFlow", "Content-Encoding :gzip")
                            GZIPInputStream(body.byteStream()) // 使用 GZIPInputStream 解压
                        } else {
                            body.byteStream() // 原始流
                        }
                        inputStream.use { input ->
                            input.copyTo(outputStream, 1024)
                        }
                        // Located reports saveDir, not the archive path.
                        emit(ResourceState.Located(resource, saveDir))
                    }catch (e: Exception){
                        // A failure while copying is reported with the response's own HTTP code
                        // rather than -500.
                        emit(ResourceState.Failed(resource, MitaZaException(response.code(), AppUtils.getString(R.string.device_not_match))))
                    }
                }
            }

        }.catch {
            LogWrapper.error("TaskFlow", "download --->>> cance>> ${resource.resourceName()}: ", it)
            emit(ResourceState.Failed(resource, MitaZaException(-500, null)))
        }.cancellable()
    }

}
