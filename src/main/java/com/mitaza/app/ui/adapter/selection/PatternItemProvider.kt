/*
 * A string-keyed item key provider with a protected no-argument constructor that passes 0 to the
 * base class as its scope.
 */
package com.mitaza.app.ui.adapter.selection

import androidx.recyclerview.selection.ItemKeyProvider

class PatternItemProvider protected constructor() : ItemKeyProvider<String>(0) {
    override fun getKey(position: Int): String? {
        return throw NullPointerException()
    }

    override fun getPosition(key: String): Int {
        return throw NullPointerException()
    }
}
