/*
 * Loads haptic pattern JSON into an HeObject and upgrades older files to version 2. It also splits
 * a flat event list into patterns of up to 16 events, with each event's time made relative to its
 * pattern's start. splitPatternList builds each chunk with buildPattern, measures it with
 * patternEndTime and recurses on what is left. findIndexAtTime and findCutoffIndex find the event
 * that covers a given time. The HeEvent extensions read values by event type, and the clamp
 * helpers keep amplitudes and curve times in range.
 */
package app.haptic.render

import android.util.Log
import com.mitaza.app.entity.he.HeContinuous
import com.mitaza.app.entity.he.HeContinuous.ContinuousParameters.CurvePoint
import com.mitaza.app.entity.he.HeObject
import com.mitaza.app.entity.he.HeObject.HeEvent
import com.mitaza.app.entity.he.HeObject.HeEvent.HeHapticEvent.HeEventType
import com.mitaza.app.entity.he.HeObject.Pattern
import com.mitaza.app.entity.he.HeTransient
import com.mitaza.app.utils.HapticJsonCodec
import java.io.File
import java.math.BigDecimal
import java.math.RoundingMode
import org.json.JSONObject

object HapticPatternUtil {

    fun loadPatternFile(f : File, name: String) : HeObject? {
        val originData = coil.memory.FileUtil.readFileText(f, Charsets.UTF_8) ?: ""

        var heObject: HeObject? = null
        // Failures are logged and the result is then null, whichever step failed.
        try {
            // The JSON is validated before decoding, and decoding re-reads the raw text. A
            // validator exception therefore stops the load before any field is set.
            val heJson = JSONObject(originData)
            HeJsonValidator.validate(heJson)

            Log.d("HeUtil", "transform->$heJson")
            heObject = HapticJsonCodec.fromJsonObject(originData)

            heObject.apply {
                this.name = name
                this.isSelected = false
                this.isValid = true
                this.lastmod = f.lastModified()
            }

            // Files not at version 2 go through convertPatternList, are marked version 2 and
            // passed with the file to coil.memory.FileUtil.writeHeFile.
            if (heObject.metadata?.version == 2) {
                // Version 2 files are only normalized in memory and are never written back. If
                // metadata is null, the file takes the upgrade branch instead.
                heObject.convertAllEvent()

                if (!heObject.pattern.isNullOrEmpty()) {
                    // The sort uses Pattern's own ordering, and the guard skips it when the list
                    // is null or empty.
                    heObject.pattern!!.sort()
                }
            } else {
                if (!heObject.pattern.isNullOrEmpty()) {
                    heObject.pattern!!.sort()
                }

                heObject.apply {
                    this.convertPatternList()
                    // If metadata is null the version stays unset, but the object is still passed
                    // to writeHeFile.
                    this.metadata?.version = 2

                    coil.memory.FileUtil.writeHeFile(
                        this,
                        f,
                        false
                    )
                }
            }

            // This check runs after writeHeFile has already been called. A failure here returns
            // null even though the upgraded content was already handed to the writer.
            HeJsonValidator.checkEvents(heObject)
        } catch (e: Exception) {
            Log.e("HeUtil", "transform: ${f.name}", e)
            heObject = null
        }
        return heObject
    }

    // Splits the events into patterns of at most 16 events; continuous events that
    // run past the end of a pattern are cut and carried over into the next one.
    fun splitPatternList(allPatternList: ArrayList<HeEvent>, patternList: ArrayList<Pattern>) {
        // Takes the first 16 events, or all of them if there are fewer. With 40 events, the first
        // call takes 16 and hands at most 24 on.
        val maxSubPatternSize = if (allPatternList.size > 16) 16 else allPatternList.size

        val curPattern = allPatternList.subList(0, maxSubPatternSize).buildPattern()
        // patternEndTime adds absoluteTime back, so this end time can be compared directly with
        // the remaining events' relativeTime.
        val patternDuration = curPattern.patternEndTime()

        val leftPatternList = arrayListOf<HeEvent>()
        allPatternList.subList(maxSubPatternSize, allPatternList.size).forEach {
            // 根据时间判断直接加入left pattern
            if ((it.event?.relativeTime ?: 0) >= patternDuration) {
                leftPatternList.add(it)
                return@forEach
            }

            // A continuous event that starts before the end and runs at least 3 past it is cut.
            // Other events that start before the end, transients included, are not added to the
            // remaining list.
            if ((it.endTime() >= patternDuration + 3) && it.event?.eventType == HeEventType.CONTINUOUS) {
                // Example: the pattern ends at 500 and a continuous event starts at 420 with
                // duration 200, so it ends at 620, which is at least 503. Then 80 is discarded,
                // and the copy gets duration 120 and starts at 500.
                val discardDuration = patternDuration - (it.event?.relativeTime ?: 0)

                val leftContinuous = it.copy()

                val originContinuous = it.event as HeContinuous
                val newEventDuration = originContinuous.duration - discardDuration
                val durationRatio = newEventDuration.toFloat() / originContinuous.duration
                (leftContinuous.event as HeContinuous).apply {
                    duration = newEventDuration
                    relativeTime = originContinuous.relativeTime + discardDuration
                    // The code reads curve points 1 to 3, so the curve needs at least four points.
                    // Point 0 goes to 0 and point 3 to the new duration. Points 1 and 2 are scaled
                    // by the ratio and kept within 1..duration-1, so with ratio 0.6 a point at 50
                    // becomes 30.
                    parameters.curve.forEachIndexed { index, it ->
                        if (index != 0 && index != 3) {
                            var rt = (it.time * durationRatio).toInt()
                            rt = if (rt == 0) 1 else rt
                            rt = if (rt > duration) duration - 1 else rt
                            it.time = rt
                        } else if (index == 3) {
                            it.time = duration
                        } else {
                            it.time = 0
                        }
                    }
                    // If scaling made the middle points equal, they are moved one apart. With end
                    // 60, points 59,59 become 58,59; points 30,30 become 30,31.
                    if (parameters.curve[1].time == parameters.curve[2].time) {
                        if (parameters.curve[2].time == parameters.curve[3].time - 1) {
                            parameters.curve[1].time -= 1
                        } else {
                            parameters.curve[2].time += 1
                        }
                    }
                }

                leftPatternList.add(leftContinuous)
            }
        }

        patternList.add(curPattern)

        if (!leftPatternList.isNullOrEmpty()) {
            // Each call passes on at most size minus 16 events, so the recursion ends. An empty
            // input still adds one empty pattern.
            splitPatternList(leftPatternList, patternList)
        }
    }

    /**
     * Copies the events into a new Pattern whose absoluteTime is the first event's start, and
     * rebases each start onto it: starts 300 and 450 become 0 and 150. Events of any other class
     * are left out. A first element with a null event gives absoluteTime 0.
     */
    fun List<HeEvent>.buildPattern(): Pattern {
        val pattern = Pattern()
        val eventList: ArrayList<HeEvent> = arrayListOf()
        var isFirst = true

        this.forEach {
            if (isFirst) {
                pattern.absoluteTime = it.event?.relativeTime ?: 0
                isFirst = false
            }

            val heNewEvent = HeEvent()

            when (it.event) {
                is HeTransient -> {
                    val originEvent: HeTransient = it.event as HeTransient
                    val newEvent = HeTransient().apply {
                        relativeTime = originEvent.relativeTime - pattern.absoluteTime
                        parameters = originEvent.parameters
                        index = originEvent.index
                    }
                    heNewEvent.event = newEvent
                    eventList.add(heNewEvent)
                    Log.d("HeUtil", "relativeTime->${heNewEvent.event?.relativeTime}")
                }
                is HeContinuous -> {
                    val originEvent: HeContinuous = it.event as HeContinuous
                    val newEvent = HeContinuous().apply {
                        relativeTime = originEvent.relativeTime - pattern.absoluteTime
                        duration = originEvent.duration
                        parameters = originEvent.parameters
                        index = originEvent.index
                    }
                    heNewEvent.event = newEvent
                    eventList.add(heNewEvent)
                    Log.d("HeUtil", "relativeTime->${heNewEvent.event?.relativeTime}")
                }
            }
        }

        pattern.pattern = eventList
        return pattern
    }

    /**
     * Returns -1 for an empty list. Otherwise it takes the first event starting at or after time
     * and checks whether the event just before it still covers time. Example: a continuous event
     * at 0 with duration 100, then an event at 200. Time 50 gives 0, and time 150 gives 1. If no
     * event starts late enough, the last event is checked, which can give -1.
     */
    fun findIndexAtTime(pattern: ArrayList<HeEvent>, time: Int): Int {
        if (pattern.isEmpty()) return -1

        var before = pattern.indexOfFirst {
            (it.event?.relativeTime ?: 0) >= time
        }

        before = if (before == -1) {
            findCutoffIndex(pattern, pattern.size - 1, before, time)
        } else {
            if (before != 0) {
                findCutoffIndex(pattern, before - 1, before, time)
            } else {
                before
            }
        }

        return before
    }


    /*-----------------common function----------------*/

    fun findCutoffIndex(list: ArrayList<HeEvent>, curIndex: Int, oldIndex: Int, time: Int): Int {
        // Returns curIndex if that event still runs past time, and oldIndex if not. A transient's
        // end is its start plus frequencyToLevel of its frequency, so frequency 10 adds 42. Events
        // of other classes return oldIndex.
        when (list[curIndex].event) {
            is HeContinuous -> {
                val continuous : HeContinuous = list[curIndex].event as HeContinuous
                return if (continuous.relativeTime + continuous.duration > time) {
                    curIndex
                } else {
                    oldIndex
                }
            }
            is HeTransient -> {
                val transient : HeTransient = list[curIndex].event as HeTransient
                return if (transient.relativeTime + transient.parameters.frequency.frequencyToLevel()  > time) {
                    curIndex
                } else {
                    oldIndex
                }
            }
        }

        return oldIndex
    }

    @JvmStatic
    fun HeEvent.eventDuration(): Int {
        // The non-null assertion throws for an HeEvent with no inner event. The same holds in
        // eventFrequency, eventIntensity, isContinuous, isTransient and endTime.
        return when (event!!.eventType) {
            HeEventType.CONTINUOUS -> {
                (event as HeContinuous).duration
            }
            HeEventType.TRANSIENT -> {
                val parameters = (event as HeTransient).parameters
                parameters.duration
            }
            else -> 0
        }
    }

    @JvmStatic
    fun HeEvent.eventFrequency(): Int {
        return when (event!!.eventType) {
            HeEventType.CONTINUOUS -> {
                (event as HeContinuous).parameters.frequency
            }
            HeEventType.TRANSIENT -> {
                val parameters = (event as HeTransient).parameters
                parameters.frequency
            }
            else -> 0
        }
    }

    @JvmStatic
    fun HeEvent.eventIntensity(): Int {
        return when (event!!.eventType) {
            HeEventType.CONTINUOUS -> {
                (event as HeContinuous).parameters.intensity
            }
            HeEventType.TRANSIENT -> {
                val parameters = (event as HeTransient).parameters
                parameters.intensity
            }
            else -> 0
        }
    }

    @JvmStatic
    fun HeEvent.isContinuous(): Boolean =
        event!!.eventType == HeEventType.CONTINUOUS

    fun HeEvent.isTransient(): Boolean =
        event!!.eventType == HeEventType.TRANSIENT

    @JvmStatic
    fun Int.frequencyToLevel(): Int {
        // Maps frequencies 0..100 to a value by band. Anything outside that range, negatives
        // included, maps to 0.
        return when (this) {
            in 0..4 -> 48
            in 5..13 -> 42
            in 14..22 -> 39
            in 23..33 -> 36
            in 34..40 -> 30
            in 41..49 -> 25
            in 50..59 -> 20
            in 60..68 -> 18
            in 69..77 -> 15
            in 78..86 -> 13
            in 87..100 -> 12
            else -> 0
        }
    }

    @JvmStatic
    fun Float.roundAndClampAmplitude(): Float {
        // Values outside 0..1 are clamped, and others are rounded half-up to two decimals, so
        // 0.456f gives 0.46. BigDecimal judges ties on the float's exact binary value.
        return when {
            this < 0f -> 0f
            this > 1f -> 1f
            else -> BigDecimal(this.toDouble()).setScale(2, RoundingMode.HALF_UP).toFloat()
        }
    }

    @JvmStatic
    fun clampTimeBetweenNeighbors(index: Int, time: Int, curve: List<CurvePoint>): Int {
        // Keeps a curve point strictly between its neighbours, so index needs a point on each
        // side. Neighbours at 10 and 50 allow 11..49, so 60 becomes 49.
        val min : Int = curve[index - 1].time + 1
        val max : Int = curve[index + 1].time - 1
        Log.d("HeUtil", "getRealTime: max=$max,min=$min")
        return when {
            time < min -> min
            time > max -> max
            else -> time
        }
    }

    fun Pattern.patternEndTime(): Int {
        // A null or empty event list yields absoluteTime alone. Otherwise the latest relative
        // event end is added to it.
        var length = 0

        this.pattern?.forEach {
            val curEnd = it.endTime()
            if (length < curEnd) {
                length = curEnd
            }
        }

        return this.absoluteTime + length
    }

    @JvmStatic
    fun HeEvent.endTime(): Int {
        // The result uses the same time origin as relativeTime, which inside a built pattern is
        // the pattern's absoluteTime.
        return this.event!!.relativeTime + eventDuration()
    }
}
