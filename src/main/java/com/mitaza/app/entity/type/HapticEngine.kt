/*
 * Sealed set of engine choices, each pairing a display name with an integer type code.
 */
package com.mitaza.app.entity.type

sealed class HapticEngine(val name: String, val type: Int) {
    object GOOGLE : HapticEngine("Google", 0)
    object TENCENT : HapticEngine("Tencent", 1)
    object MITAZA : HapticEngine("MitaZa", 2)
    object AUTO : HapticEngine("Auto", -1)

	companion object {
		/**
		 * Case-sensitive match; unknown names, including "Auto", return -1, which equals AUTO's
		 * type.
		 */
		fun getHapticEngineType(name: String): Int {
			return when(name) {
				TENCENT.name -> 1
				GOOGLE.name -> 0
				MITAZA.name -> 2
				else -> -1
			}
		}
    }
}
