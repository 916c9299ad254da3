package com.mitaza.app.entity.he

class HapticVideoEntity{
    var title = ""
    var thumbnail = ""
    var description = ""
    var version = "1.0"
    var dir = ""

    var list = listOf<HapticNodeEvent>()



    // First event that has not ended its 10 ms window before the given position
    fun getNextNodeEvent(trackPos: Int): HapticNodeEvent?{
        // Returns the first match in list order, not the smallest begin.
        list.forEach {
            // Same as begin > trackPos - 10; at trackPos 100 it returns the first event beginning
            // at 91 or later.
            if( !(it.begin <= trackPos && it.begin + 10 <= trackPos) ) {
                return it
            }
        }
        return null
    }


    override fun toString(): String {
        return "[title: $title, thumbnail: $thumbnail, description: $description, version: $version, " +
                "list: $list]"
    }
}
