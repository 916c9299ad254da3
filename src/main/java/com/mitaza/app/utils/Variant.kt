package com.mitaza.app.utils

sealed class Variant {
    object FirstVariant : Variant()
    object SecondVariant : Variant()
    object Loading : Variant()

    // The names the list screens use: SecondVariant is idle, FirstVariant is playing.
    companion object {
        val Idle: Variant get() = SecondVariant
        val Playing: Variant get() = FirstVariant
    }
}
