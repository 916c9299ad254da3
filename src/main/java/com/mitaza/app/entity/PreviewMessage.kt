/*
 * Pairs a name with a length, which may be any Number subtype.
 */
package com.mitaza.app.entity

data class PreviewMessage(
    val name: String,
    val length: Number
)
