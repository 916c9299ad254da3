package com.mitaza.app

import android.util.Log

/**
 * Writes each log line to logcat.
 */
class DefaultLogStrategy {
    fun log(priority: Int, tag: String?, message: String) {
        Log.println(priority, tag ?: "MitaZa", message)
    }
}
