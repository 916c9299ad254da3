/*
 * Holds the fields of one timed haptic event, each with a default value, and prints them all in
 * one bracketed line.
 */
package com.mitaza.app.entity.he

class HapticNodeEvent {
    var id = -1
    var type = ""
    var begin = 0L
    var end = 0L

    var name = ""
    var count = 1
    var interval = 1
    var amplitude = 255


    override fun toString(): String {
        return "[id: $id, type: $type, begin: $begin, end: $end" + ", " +
                "name: $name, count: $count, interval: $interval, amplitude: $amplitude" + "]"
    }
}
