/*
 * Generic server reply envelope whose timestamp defaults to the moment it is created, in epoch
 * milliseconds.
 */
package com.mitaza.app.entity

data class Response<T>(
    val code: Int = 0,
    val message: String? = null,
    val result: T? = null,
    val success: Boolean = false,
    val timestamp: Long = System.currentTimeMillis()
)
