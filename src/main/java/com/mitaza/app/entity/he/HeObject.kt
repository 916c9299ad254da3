/*
 * Holds a haptic effect for Gson in two forms: a flat event list (JSON "Pattern") and blocks of
 * events (JSON "PatternList"), where each block has an absolute start time and its events carry
 * times relative to that start. convertPatternList fills the blocks from the flat list, and
 * convertAllEvent rebuilds the flat list from the blocks, so the caller picks the direction. The
 * duration getters sort the flat list in place by relativeTime before reading it. getSingleObj
 * pulls out one track, and isPatternOverlap checks the blocks for overlap.
 */
package com.mitaza.app.entity.he

import app.haptic.render.HapticPatternUtil
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.google.gson.reflect.TypeToken
import com.mitaza.app.MitaZaApplication
import com.mitaza.app.utils.HapticJsonCodec
import java.io.Serializable
import java.lang.reflect.Type
import java.time.LocalDate

class HeObject : Serializable {

    @SerializedName("Metadata")
    var metadata: Metadata? = null

    @SerializedName("Pattern")
    private var allHeEvent: ArrayList<HeEvent> = arrayListOf()

    @SerializedName("PatternList")
    var patterns: ArrayList<Pattern> = arrayListOf()

    var name: String = ""

    var isSelected = false
    var lastmod: Long = 0
    var isPlaying = false
    var isValid = false

    var isShowRedPoint = false

    var audioDuration: Int = 0

    var audioPath: String? = null

    /**
     * The setter ignores null, so allHeEvent is never null; the getter returns the live list
     * itself, so edits through it change this object.
     */
    var pattern: ArrayList<HeEvent>?
        get() = allHeEvent
        set(it) {
            it?.let {
                allHeEvent = it
            }
        }

    class Metadata {
        @SerializedName("Version")
        var version: Int = 2

        /**
         * LocalDate.toString gives an ISO date such as 2024-01-31, so each new Metadata is stamped
         * with the day it is built.
         */
        @SerializedName("Created")
        var created: String = LocalDate.now().toString()

        @SerializedName("Description")
        var description: String = "Exported from MitaZa Creator"

        companion object {
            fun objectFromData(str: String): Metadata {
                return Gson().fromJson(str, Metadata::class.java)
            }
        }

    }

    // 返回重叠片段的片段列表
    fun clippingOverlapPattern(): HeObject {
        val ac = allHeEvent
        val pl = ArrayList<Pattern>()
        // generateEmptyHeObject always attaches fresh Metadata, so the copy below runs whenever
        // this object has metadata.
        val heObject = generateEmptyHeObject()
        metadata?.let { mk ->
            heObject.metadata?.let { mdk ->
                mdk.description = mk.description
                mdk.version = mk.version
                mdk.created = mk.created
            }
        }
        heObject.name = name
        // splitPatternList fills pl from the flat events, and that list becomes the result's only
        // content; this object is not changed.
        HapticPatternUtil.splitPatternList(ac, pl)
        heObject.patterns = pl
        return heObject
    }

    /**
     * Rebuilds the flat list from the blocks; with no blocks it returns early and the old flat
     * list stays as it was.
     */
    fun convertAllEvent() {
        if (patterns.isEmpty()) {
            return
        }
        val ale = arrayListOf<HeEvent>()
        for (pattern in patterns) {
            val patterns = pattern.pattern
            if (null == patterns) {
                continue
            } else {
                for (he in patterns) {
                    val nhe = HeEvent()
                    // Only transient and continuous events are rebuilt; any other event is still
                    // added, with its event left null.
                    if (he.event is HeTransient) {
                        val ehe = he.event as HeTransient
                        val ntr = HeTransient()
                        // Converts block-relative time to absolute time: a block at absoluteTime
                        // 1000 holding an event at 50 gives 1050.
                        ntr.relativeTime = he.event!!.relativeTime + pattern.absoluteTime
                        ntr.parameters = ehe.parameters
                        ntr.index = ehe.index
                        nhe.event = ntr
                    } else if (he.event is HeContinuous) {
                        val ehe = he.event as HeContinuous
                        val ntr = HeContinuous()
                        ntr.relativeTime = he.event!!.relativeTime + pattern.absoluteTime
                        ntr.duration = ehe.duration
                        ntr.parameters = ehe.parameters
                        ntr.index = ehe.index
                        nhe.event = ntr
                    }
                    ale.add(nhe)
                }
            }
        }
        allHeEvent = ale
    }

    fun convertPatternList() {
        val ac = allHeEvent
        val pl = ArrayList<Pattern>()
        // This is ceiling division by 16, so 35 events give 35/16 = 2 plus a remainder, which
        // makes 3 blocks.
        val pm = if (ac.size % 16 == 0) {
            ac.size / 16
        } else {
            ac.size / 16 + 1
        }
        for (i in 0 until pm) {
            // The last block is clamped to the list size: for 35 events the blocks are [0,16),
            // [16,32) and [32,35).
            var end = (i + 1) * 16
            if (end > ac.size) {
                end = ac.size
            }
            // subList is a view backed by ac rather than a new list, and buildPattern turns each
            // view into one block.
            val cc = ac.subList(i * 16, end)
            val p = with(HapticPatternUtil) { cc.buildPattern() }
            pl.add(p)
        }
        patterns = pl
    }

    class Pattern {
        @SerializedName("AbsoluteTime")
        var absoluteTime: Int = 0

        @SerializedName("Pattern")
        var pattern: ArrayList<HeEvent>? = null
    }

    class HeEvent : Comparable<HeEvent> {
        @SerializedName("Event")
        var event: HeHapticEvent? = null

        fun copy(): HeEvent {
            // Makes a deep copy by writing the event to JSON and reading it back, so the copy
            // shares no objects with the source.
            return HapticJsonCodec.fromJsonEvent(HapticJsonCodec.toJsonEvent(this))
        }

        /**
         * Sorts by relativeTime, earliest first, and needs both events to be non-null.
         */
        override fun compareTo(other: HeEvent): Int =
            (this.event!!.relativeTime - other.event!!.relativeTime)

        companion object {
            fun arrayHeEventFromData(str: String): ArrayList<HeEvent> {
                // The anonymous TypeToken subclass keeps the generic element type at runtime,
                // which Gson needs to build HeEvent items.
                val listType: Type? = object : TypeToken<ArrayList<HeEvent>>() {}.type
                return Gson().fromJson(str, listType)
            }

            fun objectFromData(str: String): HeEvent {
                return Gson().fromJson(str, HeEvent::class.java)
            }
        }

        open class HeHapticEvent {

            @SerializedName("Type")
            var eventType: HeEventType? = null

            @SerializedName("Index")
            var index: Int = 0

            @SerializedName("RelativeTime")
            var relativeTime: Int = 0

            enum class HeEventType { TRANSIENT, CONTINUOUS }

            companion object {
                fun arrayHeHapticEventFromData(str: String): ArrayList<HeHapticEvent> {
                    val listType: Type? =
                        object : TypeToken<ArrayList<HeHapticEvent>>() {}.type
                    return Gson().fromJson(str, listType)
                }

                fun objectFromData(str: String): HeHapticEvent {
                    return Gson().fromJson(str, HeHapticEvent::class.java)
                }
            }

        }
    }

    /**
     * Returns the end time of the event that starts last: one starting at 500 with a continuous
     * duration of 200 gives 700. It does not look for a longer event that starts earlier.
     */
    val patternDuration: Int get() {
        if (allHeEvent.size == 0) {
            return 0
        }
        allHeEvent.sort()
        val last = allHeEvent[allHeEvent.size - 1]
        val result = last.event!!.relativeTime

        // If the event has no type, the start time alone is returned and no duration is added.
        return result + when (last.event!!.eventType ?: return result) {
            HeEvent.HeHapticEvent.HeEventType.TRANSIENT -> {
                (last.event as HeTransient).parameters.duration
            }

            HeEvent.HeHapticEvent.HeEventType.CONTINUOUS -> {
                (last.event as HeContinuous).duration
            }
        }
    }

    /**
     * position counts from 1. Returns 0 for an empty list or once position exceeds its size.
     * Sorting also happens in place.
     */
    fun getPositionDuration(position: Int): Int {
        if (allHeEvent.isEmpty() || allHeEvent.size < position) {
            return 0
        }
        allHeEvent.sort()
        // For events at 0, 100 and 300, position 2 takes the event at 100.
        val last = allHeEvent[position - 1]
        val result = last.event!!.relativeTime

        return result + when (last.event!!.eventType ?: return result) {
            HeEvent.HeHapticEvent.HeEventType.TRANSIENT -> {
                (last.event as HeTransient).parameters.duration
            }

            HeEvent.HeHapticEvent.HeEventType.CONTINUOUS -> {
                (last.event as HeContinuous).duration
            }
        }
    }

    fun getSingleObj(): HeObject {
        // Takes the events on track 1, or the track 2 events only if there are none on track 1;
        // events on track 0 are never taken.
        val he9 = allHeEvent.filter { it.event?.index == 1 }
            .ifEmpty { allHeEvent.filter { it.event?.index == 2 } }
        val heo = HeObject()
        heo.metadata = Metadata()
        // The name is not carried over, but the creation date is kept, or set to today if this
        // object has none.
        heo.metadata?.created = metadata?.created ?: LocalDate.now().toString()
        val nm = arrayListOf<HeEvent>()
        he9.forEach { nm.add(it.copy()) }
        heo.pattern = nm
        return heo
    }

    fun isDoubleTrack(): Boolean {
        // Any event whose index is not 0 counts, and so does an entry with a null event, since
        // null != 0.
        return (this.allHeEvent.filter { it.event?.index != 0 }).isNotEmpty()
    }

    /**
     * Reports overlap only on double-track devices for double-track content, and only after the
     * blocks have been built.
     */
    val isPatternOverlap: Boolean get() {
        if (MitaZaApplication.getInstance().isDoubleTrackDevices && isDoubleTrack()) {
            var s0 = 0
            // s0 holds only the previous block's end time: if block 0 ends at 800 and block 1
            // starts at 600, the result is true.
            for ((i, p) in patterns.withIndex()) {
                if (i != 0) {
                    if (s0 > p.absoluteTime) {
                        return true
                    }
                }
                s0 = with(HapticPatternUtil) { p.patternEndTime() }
            }
        }
        return false
    }

    companion object {
        fun generateEmptyHeObject(): HeObject {
            val heObject = HeObject()
            val metadata = Metadata()
            metadata.created = LocalDate.now().toString()
            heObject.metadata = metadata
            heObject.pattern = arrayListOf()
            return heObject
        }

        fun generateTransient(): HeEvent {
            val transient = HeTransient()
            transient.parameters = HeTransient.TransientParameters()
            val event = HeEvent()
            event.event = transient
            return event
        }

        /**
         * The default continuous event lasts 200, which matches the last curve point.
         */
        fun generateContinuous(): HeEvent {
            val continuous = HeContinuous()
            continuous.duration = 200
            val parameters = HeContinuous.ContinuousParameters()
            val curve = arrayListOf<HeContinuous.ContinuousParameters.CurvePoint>()
            // This gives curve points (time, intensity) of (0,0), (50,1), (150,1) and (200,0), a
            // ramp up, a hold and a ramp down, all at frequency 0.
            for (i in 0..3) {
                curve.add(
                    HeContinuous.ContinuousParameters.CurvePoint().apply {
                        intensity = if (i == 0 || i == 3) 0f else 1f
                        time = if (i > 1) 50 * (i + 1) else 50 * i
                        frequency = 0
                    }
                )
            }
            parameters.curve = curve
            continuous.parameters = parameters
            val event = HeEvent()
            event.event = continuous
            return event
        }
    }
}
