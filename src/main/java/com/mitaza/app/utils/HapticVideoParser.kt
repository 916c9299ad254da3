/*
 * Reads a haptic-video XML document from a shared pull parser into a HapticVideoEntity. The caller
 * must set input on xmlParser beforehand, because parsing starts from whatever event the parser is
 * on. Header tags fill the entity's fields. Each "node" start tag begins a new HapticNodeEvent,
 * and its child tags fill that event. The node's end tag adds it to a list, and the list is
 * attached to the entity when the document ends.
 */
package com.mitaza.app.utils

import android.util.Xml
import com.mitaza.app.entity.he.HapticNodeEvent
import com.mitaza.app.entity.he.HapticVideoEntity
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException
import java.io.IOException

object HapticVideoParser {

    @JvmField
    val xmlParser: XmlPullParser = Xml.newPullParser()

    @JvmStatic
    @Throws(IOException::class, XmlPullParserException::class)
    fun parseHapticVideo(): HapticVideoEntity {
        val parser = xmlParser
        var event = parser.eventType
        val videoEntity = HapticVideoEntity()
        val events = mutableListOf<HapticNodeEvent>()
        var curEvent: HapticNodeEvent? = null

        while (event != XmlPullParser.END_DOCUMENT) {
            // For text and other non-tag events the name is null, so those events fall through to
            // the empty else branch.
            val name = parser.name
            when (event) {
                XmlPullParser.START_TAG -> {
                    when (name) {
                        "HeVersion" -> videoEntity.version = parser.nextText().trim()
                        "title" -> videoEntity.title = parser.nextText().trim()
                        "description" -> videoEntity.description = parser.nextText().trim()
                        "thumbnail" -> videoEntity.thumbnail = parser.nextText().trim()
                        "node" -> {
                            curEvent = HapticNodeEvent()
                            // The id comes from the first attribute and the type from the second,
                            // by position rather than by name, so attribute order in the XML
                            // matters. A non-integer id throws NumberFormatException.
                            curEvent.id = parser.getAttributeValue(0).trim().toInt()
                            val eventType = parser.getAttributeValue(1)
                            curEvent.type = eventType
                        }
                        "patternname" -> curEvent?.name = parser.nextText().trim { it <= ' ' }
                        "begin" -> curEvent?.begin = TimeUtils.parseDuration(parser.nextText().trim())
                        "end" -> curEvent?.end = TimeUtils.parseDuration(parser.nextText().trim())
                        "loopcount" -> curEvent?.count = parser.nextText().trim { it <= ' ' }.toInt()
                        "loopamplitude" -> curEvent?.amplitude = parser.nextText().trim { it <= ' ' }.toInt()
                        "loopinterval" -> curEvent?.interval = parser.nextText().trim { it <= ' ' }.toInt()
                    }
                }
                XmlPullParser.END_TAG -> {
                    when (name) {
                        "node" -> {
                            // curEvent is not reset after it is added. Tags such as "begin" that
                            // appear after a node closes would overwrite fields of an event that
                            // is already in the list.
                            curEvent?.let { events += it }
                        }
                    }
                }
                else -> {}
            }
            // nextText leaves the parser on the closing tag of a text element, so this call moves
            // past that tag and the END_TAG branch never sees it. The "node" tag does not call
            // nextText, so its closing tag is still reached.
            event = parser.next()
        }
        videoEntity.list = events
        return videoEntity
    }

}
