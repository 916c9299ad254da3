/*
 * Supplies the section start, an end bound for a duration, and whether section mode is on.
 */
package com.mitaza.app.widget

interface OnControllerSection {

    fun onGetPlaySectionStartTime(): Int

    fun onGetMinEndTime(time: Int): Int

    fun onGetIsPlaySection(): Boolean

}
