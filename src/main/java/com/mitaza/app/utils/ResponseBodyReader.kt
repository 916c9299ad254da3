/*
 * Reads a whole OkHttp response body as text without consuming it. It returns null when the
 * content looks binary or the declared length is zero. The charset comes from the Content-Type
 * header and defaults to UTF-8. A plain-text check then runs on a small prefix, and the text is
 * decoded from a clone of the buffer.
 */
package com.mitaza.app.utils

import app.log.LogWrapper
import okhttp3.ResponseBody
import okio.Buffer
import java.io.EOFException
import java.nio.charset.Charset
import java.nio.charset.StandardCharsets
import java.nio.charset.UnsupportedCharsetException

object ResponseBodyReader {

    @JvmStatic
    @Throws(Exception::class)
    fun readBodyText(body: ResponseBody): String? {
        val source = body.source()
        // Pulls the entire body into the buffer so the clone below holds every byte while the
        // original buffer stays readable.
        source.request(Long.MAX_VALUE)

        val buffer = source.buffer
        var charset: Charset = StandardCharsets.UTF_8

        val contentType = body.contentType()
        if (contentType != null) {
            try {
                // If the charset is unsupported, the error is logged and UTF-8 is kept.
                charset = contentType.charset(StandardCharsets.UTF_8)!!
            } catch (e: UnsupportedCharsetException) {
                LogWrapper.e("TokenAuthenticator", "将http数据写入流异常,异常原因：${e.stackTrace.contentToString()}", e)
            }

        }

        // 检查响应体是否是可读文本（避免二进制数据）
        var isPlainText = false
        try {
            val prefix = Buffer()
            val byteCount = if (buffer.size < 64L) buffer.size else 64L
            buffer.copyTo(prefix, 0, byteCount)

            // At most 16 code points are checked. A 10-byte ASCII body runs out of bytes first and
            // counts as text. A NUL byte among the first 16 marks it binary. A UTF-8 character cut
            // off at the 64-byte boundary throws EOFException, which leaves the flag false.
            for (i in 0..15) {
                if (prefix.exhausted()) {
                    isPlainText = true
                    break
                }
                val codePoint = prefix.readUtf8CodePoint()
                if (Character.isISOControl(codePoint) && !Character.isWhitespace(codePoint)) {
                    isPlainText = false
                    break
                }
                if (i == 15) {
                    isPlainText = true
                }
            }

        } catch (ignored: EOFException) {
            // 前缀末尾的UTF-8字符被截断
        }

        // An unknown length (-1) still returns text; only an explicit 0 gives null.
        return if (!isPlainText || body.contentLength() == 0L) {
            null
        } else buffer.clone().readString(charset)
    }
}
