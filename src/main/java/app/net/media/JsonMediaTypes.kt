/*
 * Parses a single JSON MediaType with UTF-8 charset once, for shared reuse.
 */
package app.net.media

import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull

internal object JsonMediaTypes {
    val jsonMediaType: MediaType? = "application/json;charset=utf-8".toMediaTypeOrNull()
}
