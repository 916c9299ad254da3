/*
 * Closed set of four singleton action kinds, suited to exhaustive when-matching.
 */
package com.mitaza.app.entity.type

sealed class ActionType {
    object Click : ActionType()
    object Slide : ActionType()
    object ScanResult : ActionType()
    object Refresh : ActionType()
}
