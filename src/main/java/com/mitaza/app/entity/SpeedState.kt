/*
 * Closed set of six speed presets, from 0.5 up to 2, each pairing a display label with its float
 * multiplier.
 */
package com.mitaza.app.entity

sealed class SpeedState(val name: String, val speed: Float) {
    object SPEED1 : SpeedState("0.5X", 0.5f)
    object SPEED2 : SpeedState("0.75X", 0.75f)
    object SPEED3 : SpeedState("1.0X", 1f)
    object SPEED4 : SpeedState("1.25X", 1.25f)
    object SPEED5 : SpeedState("1.5X", 1.5f)
    object SPEED6 : SpeedState("2.0X", 2f)
}
