/*
 * Mutable spring parameters; the defaults are stiffness 200, damping 0.2, and 0.5 for the rest.
 */
package com.mitaza.app.entity

data class SpringParam(
    var stiffness: Float = 200f,
    var damping: Float = 0.2f,
    var frequencyA: Float = 0.5f,
    var frequencyB: Float = 0.5f,
    var intensity: Float = 0.5f,
)
