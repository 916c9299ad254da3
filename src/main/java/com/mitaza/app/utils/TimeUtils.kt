/*
 * Parses, compares and formats dates and durations in the default locale. formatClock and
 * formatDurationText share one StringBuilder-backed Formatter and clear it before each use, so
 * they are not meant for concurrent calls.
 */
package com.mitaza.app.utils

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Formatter
import java.util.Locale
import kotlin.math.roundToInt

object TimeUtils {
    /**
     * Compares the end of the given day (23:59:59.999) with now. The result is positive if that
     * day is today or later and negative once it has passed, and unparsable input leaves -1.
     */
    fun compareToToday(time: String): Int {
        val formatter = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
        var result = -1
        try {
            val expiredTime = formatter.parse(time)
            val calendar = Calendar.getInstance().apply {
                this.time = expiredTime ?: Date()
                set(Calendar.HOUR_OF_DAY, 23)
                set(Calendar.MINUTE, 59)
                set(Calendar.SECOND, 59)
                set(Calendar.MILLISECOND, 999)
            }
            val newDate = calendar.time
            val today = Date()
            result =  newDate.compareTo(today)
        } catch (e: Exception) {
        }
        return result
    }

    fun formatDate(milliseconds: Long, format: String): String {
        val dateFormat = SimpleDateFormat(format, Locale.getDefault())
        return dateFormat.format(Date(milliseconds))
    }

    fun currentDateTime(): String {
        val simpleDateFormat = SimpleDateFormat(
            "yyyy-MM-dd HH:mm:ss",
            Locale.getDefault()
        )
        return simpleDateFormat.format(Date(System.currentTimeMillis()))
    }

    /**
     * Expects "H:M:S,ms", e.g. "01:02:03,456" gives 3600000+120000+3000+456 = 3723456. A missing
     * part throws, and the part after the comma counts as raw milliseconds, so ",5" adds 5 and not
     * 500.
     */
    fun parseDuration(timeMs: String): Long {
        val (hours, minutes, seconds) = timeMs.split(":")
        val hoursMs = hours.trim { it <= ' ' }.toLong()
        val minutesMs = minutes.trim { it <= ' ' }.toLong()
        val secondsMs = seconds.split(",")[0].trim { it <= ' ' }.toLong()
        val millisecondsMs = seconds.split(",")[1].trim { it <= ' ' }.toLong()
        val totalMs = hoursMs * 60 * 60 * 1000 + minutesMs * 60 * 1000 + secondsMs * 1000 + millisecondsMs
        return totalMs
    }

    val formatBuilder = StringBuilder()
    val formatter = Formatter(formatBuilder, Locale.getDefault())
    /**
     * Rounds to the nearest whole second first, e.g. 59500 ms becomes 60 s and shows "01:00".
     * Hours appear only from one full hour up, as in 3725000 giving "1:02:05".
     */
    fun formatClock(millisecond: Int): String {
        val totalSecond = (millisecond/1000.0).roundToInt()
        val seconds = totalSecond % 60
        val minutes = (totalSecond / 60) % 60
        val hours = totalSecond / 3600
        formatBuilder.setLength(0)
        return if(hours > 0){
            formatter.format("%d:%02d:%02d", hours,minutes,seconds).toString()
        }else{
            formatter.format("%02d:%02d",minutes,seconds).toString()
        }
    }
    //直接传入毫秒  显示时长
    fun formatDurationText(millisecond: Int):String{
        // Truncates rather than rounds and shows at most three units, e.g. 3725000 gives "1h 2m
        // 5s", 1500 gives "1s 500ms", 0 gives "0ms", and negative input reaches the last branch.
        val milliseconds = millisecond % 1000
        val seconds = (millisecond / 1000) % 60
        val minutes = (millisecond / 60 / 1000) % 60
        val hours = (millisecond / 3600 / 1000)
        formatBuilder.setLength(0)
        return when {
            hours > 0 -> formatter.format("%dh %dm %ds", hours, minutes, seconds).toString()
            minutes > 0 -> formatter.format("%dm %ds", minutes, seconds).toString()
            seconds > 0 -> formatter.format("%ds %dms", seconds, milliseconds).toString()
            else -> formatter.format("%dms", milliseconds).toString()
        }
    }
}
