/*
 * Encrypts a UTF-8 string with AES in ECB mode with PKCS5 padding, using a key built from a
 * constant string, and returns the ciphertext as single-line Base64. Any failure is logged and
 * turned into null.
 */
package com.mitaza.app.utils

import android.util.Base64
import app.log.Logger
import java.nio.charset.Charset
import java.nio.charset.StandardCharsets
import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec

object AesUtils {
    val charset: Charset = StandardCharsets.UTF_8
    fun encrypt(data: String): String? {
        try {
            val cipher = Cipher.getInstance("AES/ECB/PKCS5Padding")
            cipher.init(Cipher.ENCRYPT_MODE, createSecretKey())
            val bytes = data.toByteArray(charset)
            val encrypted = cipher.doFinal(bytes)
            return Base64.encodeToString(encrypted, Base64.NO_WRAP)
        } catch (e: Exception) {
            Logger.error("AESEncrypt", "encrypt: ", e)
            // Callers get null instead of an exception, so they must check the result.
            return null
        }
    }

    fun createSecretKey(): SecretKeySpec {
        val bytes = "AES_KEY_16_BYTES".toByteArray(charset)
        return SecretKeySpec(bytes, "AES")
    }
}
