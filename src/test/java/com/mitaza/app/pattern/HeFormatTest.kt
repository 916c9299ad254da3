/*
 * Checks the .he validator's exact messages, one broken rule per text. Event timing rules are
 * checked on parsed objects. loadPatternFile is checked for upgrading a version 1 file on disk and
 * refusing an invalid one. Saving more than 16 events is checked to split them into PatternList
 * blocks that read back whole. Broken inputs are built from HE_V2 with one string replace each, so
 * every case differs from a valid file in one place.
 */
package com.mitaza.app.pattern

import app.haptic.render.HapticPatternUtil
import app.haptic.render.HeJsonValidator
import com.mitaza.app.TestApp
import com.mitaza.app.entity.he.HeObject
import com.mitaza.app.utils.HapticJsonCodec
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

/** The .he rules the editor's load and save rest on, on .he text as the app writes and reads it. */
@RunWith(RobolectricTestRunner::class)
class HeFormatTest {
    @After
    fun tearDown() = TestApp.reset()

    /**
     * Null when validation passes, otherwise the thrown message. A JSON parse failure is caught
     * the same way, because the JSONObject is built inside runCatching.
     */
    private fun validationError(text: String): String? =
        runCatching { HeJsonValidator.validate(JSONObject(text)) }.exceptionOrNull()?.message

    /**
     * Same pattern as validationError, but for the event timing and index checks.
     */
    private fun timingError(he: HeObject): String? = runCatching { HeJsonValidator.checkEvents(he) }.exceptionOrNull()?.message

    /**
     * checkEvents is given the decoded object after convertAllEvent and a sort of its pattern, as
     * it is here.
     */
    private fun parsed(text: String) = HapticJsonCodec.fromJsonObject(text).apply { convertAllEvent(); pattern!!.sort() }

    /**
     * A transient event body at RelativeTime 0, which callers rewrite by replace to move it.
     */
    private val transient = """"Type": "transient", "Index": 0, "RelativeTime": 0,
                 "Parameters": {"Intensity": 100, "Frequency": 50}"""

    @Test
    fun aWrittenFilePassesAndEachBrokenRuleIsReported() {
        assertNull(validationError(HE_V2))
        assertNull(validationError("""{"Metadata": {"Version": 1}, "Pattern": [{"Event": {$transient}}]}"""))
        // 17 transients at 0, 100, … 1600 ms, one more than the 16 the expected message allows.
        val seventeen = (0 until 17).joinToString(",") { """{"Event": {${transient.replace("\"RelativeTime\": 0", "\"RelativeTime\": ${it * 100}")}}}""" }
        val broken = mapOf(
            HE_V2.replace("\"Metadata\"", "\"Meta\"") to "Key Metadata is missing",
            HE_V2.replace("\"PatternList\"", "\"Patterns\"") to "Key PatternList is missing",
            """{"Metadata": {"Version": 1}, "Pattern": [$seventeen]}""" to "Key Pattern's count is overrange, limit is 0 to 16",
            HE_V2.replace("\"AbsoluteTime\": 0", "\"AbsoluteTime\": 30001") to "Key AbsoluteTime's count is overrange, limit is 0 to 30000",
            HE_V2.replace("\"RelativeTime\": 0", "\"RelativeTime\": -1") to "Key RelativeTime's count is overrange, limit is 0 to 30000",
            HE_V2.replace("\"RelativeTime\": 0", "\"RelativeTime\": 29990") to "HE max time 30000's",
            HE_V2.replace("\"Intensity\": 100, \"Frequency\": 50}}", "\"Intensity\": 101, \"Frequency\": 50}}")
                to "Key Intensity's value 101.000000 is overrange，limit is 0.000000 to 100.000000",
            HE_V2.replace("\"Intensity\": 100, \"Frequency\": 50}}", "\"Intensity\": 100}}") to "Key Frequency is missing",
            HE_V2.replace("\"transient\"", "\"pulse\"") to "Key Type's value pulse is invalid",
            HE_V2.replace("\"Duration\": 200", "\"Duration\": 5001") to "Key Duration's value 5001.000000 is overrange，limit is 0.000000 to 5000.000000",
            HE_V2.replace("\"RelativeTime\": 200", "\"RelativeTime\": 29900") to "HE max time 30000's",
            HE_V2.replace("{\"Time\": 150, \"Intensity\": 1.0, \"Frequency\": 0},", "") to "Event 1's curve point count 3 isn't equal to 4",
            HE_V2.replace("\"Time\": 150", "\"Time\": 201") to "Key Time's value 201.000000 is overrange，limit is 0.000000 to 200.000000",
            HE_V2.replace("{\"Time\": 50,  \"Intensity\": 1.0", "{\"Time\": 50,  \"Intensity\": 1.5")
                to "Key Intensity's value 1.500000 is overrange，limit is 0.000000 to 1.000000",
            HE_V2.replace("{\"Time\": 0,   \"Intensity\": 0.0", "{\"Time\": 0,   \"Intensity\": 0.5") to "Key Intensity's value 0.5 is invalid",
            HE_V2.replace("\"Time\": 50,  \"Intensity\": 1.0, \"Frequency\": 0", "\"Time\": 50,  \"Intensity\": 1.0, \"Frequency\": -101")
                to "Key Frequency's value -101.000000 is overrange，limit is -100.000000 to 100.000000",
        )
        // Each text must fail with exactly its own message, not merely fail.
        for ((text, message) in broken) assertEquals(message, validationError(text))
    }

    @Test
    fun eventsMustKeepTheirGapsTracksAndCurveOrder() {
        // The unchanged HE_V2 passes the timing checks.
        assertNull(timingError(parsed(HE_V2)))
        val cases = mapOf(
            HE_V2.replace("\"RelativeTime\": 200", "\"RelativeTime\": 25") to "Event 0's relativetime isn't incremental",
            HE_V2.replace("\"Index\": 0, \"RelativeTime\": 200", "\"Index\": 3, \"RelativeTime\": 200") to "Event index value is invalid",
            HE_V2.replace("\"Index\": 0, \"RelativeTime\": 200", "\"Index\": 2, \"RelativeTime\": 200") to "Event index value is invalid",
            HE_V2.replace("\"Time\": 150", "\"Time\": 50") to "Event 1's curve point 1's time isn't incremental",
            HE_V2.replace("\"Duration\": 200", "\"Duration\": 199").replace("\"Time\": 200", "\"Time\": 190")
                to "Event 1's curve end point's time isn't consistent with continuous endtime",
        )
        for ((text, message) in cases) assertEquals(message, timingError(parsed(text)))
        // Index 1 on the second event is accepted, while indexes 2 and 3 above are refused.
        assertNull(timingError(parsed(HE_V2.replace("\"Index\": 0, \"RelativeTime\": 200", "\"Index\": 1, \"RelativeTime\": 200"))))
    }

    @Test
    fun loadingUpgradesAVersion1FileAndRefusesABrokenOne() {
        // The version 1 file lists its events out of order: 300 first, then 0.
        val v1 = File.createTempFile("old", ".he").apply {
            writeText("""{"Metadata": {"Version": 1}, "Pattern": [{"Event": {${transient.replace("\"RelativeTime\": 0", "\"RelativeTime\": 300")}}},
                {"Event": {$transient}}]}""")
        }
        val he = HapticPatternUtil.loadPatternFile(v1, "old")!!
        // Loading returns the events sorted by start time.
        assertEquals(listOf(0, 300), he.pattern!!.map { it.event!!.relativeTime })
        val rewritten = JSONObject(v1.readText())
        // Loading rewrote the file on disk as version 2, and that rewrite passes validation.
        assertEquals(2, rewritten.getJSONObject("Metadata").getInt("Version"))
        assertNull(validationError(v1.readText()))

        val broken = File.createTempFile("bad", ".he").apply { writeText(HE_V2.replace("\"transient\"", "\"pulse\"")) }
        // An invalid file loads as null instead of throwing.
        assertNull(HapticPatternUtil.loadPatternFile(broken, "bad"))
    }

    @Test
    fun aSavedPatternOfMoreThan16EventsIsWrittenInBlocksAndReadBackWhole() {
        val he = HeObject.generateEmptyHeObject()
        // 20 transients, 100 ms apart, from 0 to 1900.
        repeat(20) { i -> he.pattern!!.add(HeObject.generateTransient().apply { event!!.relativeTime = i * 100 }) }
        he.convertPatternList()
        val text = HapticJsonCodec.toJsonObject(he)
        assertNull(validationError(text))
        val blocks = JSONObject(text).getJSONArray("PatternList")
        // The first block holds the first 16 events (0–1500 ms), and the second starts at 16 × 100
        // = 1600 with the other 4.
        assertEquals(listOf(0, 1600), (0 until blocks.length()).map { blocks.getJSONObject(it).getInt("AbsoluteTime") })
        val file = File.createTempFile("long", ".he").apply { writeText(text) }
        val back = HapticPatternUtil.loadPatternFile(file, "long")!!
        // Reading back joins the blocks, giving all 20 start times in order.
        assertEquals((0 until 20).map { it * 100 }, back.pattern!!.map { it.event!!.relativeTime })
        assertTrue(file.readText() == text)       // a version 2 file is left as it was
    }
}
