package com.mitaza.app.utils

/**
 * The global haptic intensity (0..255) that effects are played with. It is kept in
 * StoragePaths.maxNameLength, where MainViewModel loads the saved value at start.
 */
object HapticConfig {
    var globalIntensity: Int
        get() = StoragePaths.maxNameLength
        set(value) {
            StoragePaths.maxNameLength = value
        }

    val amplitude: Int
        get() = StoragePaths.maxNameLength
}

/** The same settings under the name the editor and game screens use. */
typealias HapticSettings = HapticConfig
