/*
 * Declares operations on HeObject records grouped by a channel string. The operations cover
 * fetching by channel, key or id, saving a list to a File, updating, verifying, counting, checking
 * a field and the enabled status, and removing or clearing. Most operations return Result2, but
 * isHeObjectEnabled, removeHeObject and clearHeObjects return bare values, so those give the
 * caller no Result2 error.
 */
package app.remote.api

import app.resource.Result2
import com.mitaza.app.entity.he.HeObject
import java.io.File

interface HeApi {
    suspend fun fetchHeObjects(channelHeId: String): Result2<List<HeObject>>

    suspend fun fetchHeObjectByKey(channel: String, key: String): Result2<HeObject?>

    suspend fun fetchHeObject(channel: String, objectId: String): Result2<HeObject>

    suspend fun saveHeObjects(objects: List<HeObject>, channel: String, tag: String, overwrite: Boolean): Result2<File>

    suspend fun updateHeObject(
        channel: String,
        objectId: String,
        updatedData: HeObject,
        tag: String?
    ): Result2<Boolean>

    suspend fun countHeObjects(channel: String, heObjects: Iterable<HeObject>): Result2<Int>

    /**
     * This returns Unit? rather than a key value, so a caller learns only whether a result came
     * back (null or Unit).
     */
    fun buildHeObjectKey(heObject: HeObject, channel: String, tag: String): Unit?

    suspend fun clearHeObjects(channelHeId: String?)

    suspend fun verifyHeObject(channel: String, objectId: String, tag: String?): Result2<Boolean>

    suspend fun countHeObjectsBatch(channel: String, heObjects: Iterable<HeObject>): Result2<Int>

    suspend fun isHeObjectEnabled(channel: String, objectId: String): Boolean
    suspend fun checkHeObjectExists(channel: String, objectId: String, field: String): Result2<Boolean>

    suspend fun removeHeObject(channelHeId: String, key: String)
}
