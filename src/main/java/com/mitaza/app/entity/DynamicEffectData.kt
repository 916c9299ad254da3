/*
 * Immutable record of one dynamic effect; both trailing flags default to true.
 */
package com.mitaza.app.entity

data class DynamicEffectData(
    val icon: Int,
    val bigIcon: Int,
    val name: String,
    val describe: String,
    val uri: Any,
    val subDir: String,
    val isWebGame: Boolean = true,
    val isPort: Boolean = true
)
