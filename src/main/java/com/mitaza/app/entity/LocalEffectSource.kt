/*
 * Pairs an optional asset file descriptor with a non-null string.
 */
package com.mitaza.app.entity

import android.content.res.AssetFileDescriptor

data class LocalEffectSource(
    val wav: AssetFileDescriptor?,
    val he: String,
)
