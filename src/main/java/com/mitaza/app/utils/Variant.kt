package com.mitaza.app.utils

sealed class Variant {
    object FirstVariant : Variant()
    object SecondVariant : Variant()

    // The names the list screens use: SecondVariant is idle, FirstVariant is playing (the row
    // shows its loading animation meanwhile).
    companion object {
        val Idle: Variant get() = SecondVariant
        val Playing: Variant get() = FirstVariant
        val Loading: Variant get() = FirstVariant
    }
}
