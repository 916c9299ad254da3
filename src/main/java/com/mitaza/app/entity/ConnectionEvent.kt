/*
 * Connection events: playback start with name and length, playback stop, and failure or success
 * messages.
 */
package com.mitaza.app.entity

sealed class ConnectionEvent {
    class PlayStart(val name: String, val length: Long) : ConnectionEvent()
    object PlayStop : ConnectionEvent()
    class Failure(val msg: String) : ConnectionEvent()
    class Success(val msg: String) : ConnectionEvent()
}
