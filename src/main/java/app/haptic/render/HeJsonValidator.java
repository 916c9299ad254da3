/*
 * Checks haptic effect data at two stages. validate and validateV1 walk a raw JSONObject key by
 * key and throw a plain Exception with a formatted message at the first missing, null, mistyped or
 * out-of-range value, so each call reports only one problem. checkEvents works on an already
 * parsed HeObject: it sorts events into tracks by their index and hands each track to checkTiming,
 * which checks event spacing and curve point times. The message helpers build the text for all
 * these exceptions.
 */
package app.haptic.render;

import com.mitaza.app.R;
import com.mitaza.app.MitaZaApplication;
import com.mitaza.app.entity.he.HeContinuous;
import com.mitaza.app.entity.he.HeObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public final class HeJsonValidator {
    /**
     * Read from an app integer resource through the application's localized context when the class
     * is first loaded, so MitaZaApplication.getInstance() must already return an instance by then;
     * checkTiming uses it as the least gap allowed between one event's end and the next event's
     * start.
     */
    public static final int PATTERN_LIMIT = MitaZaApplication.getInstance().createLocalizedContext().getResources().getInteger(R.integer.waveform_center);

    /**
     * Validates one version-1 pattern object: a Pattern array of at most 16 entries, each holding
     * an Event with RelativeTime 0 to 30000, Parameters with integer Intensity and Frequency 0 to
     * 100, and a Type of transient or continuous. getInt, getJSONObject and getJSONArray throw
     * JSONException, itself an Exception, when a value can't be read as that type. An empty
     * Pattern array passes.
     */
    public static void validateV1(JSONObject jsonPattern) throws Exception {
        if (!jsonPattern.has("Pattern")) {
            throw new Exception(missingMessage("Pattern"));
        } else if (jsonPattern.isNull("Pattern")) {
            throw new Exception(nullMessage("Pattern"));
        } else {
            // Pattern => Event
            JSONArray pattern = jsonPattern.getJSONArray("Pattern");
            if (pattern.length() > 16) {
                throw new Exception(overrangeMessage(16, "Pattern"));
            }
            for (int i = 0; i < pattern.length(); i++) {
                // Pattern => Event
                JSONObject eventObject = pattern.getJSONObject(i);
                if (!eventObject.has("Event")) {
                    throw new Exception(missingMessage("Event"));
                } else if (eventObject.isNull("Event")) {
                    throw new Exception(nullMessage("Event"));
                } else {
                    // Pattern => Event => RelativeTime
                    JSONObject eObject = eventObject.getJSONObject("Event");
                    int relativeTime;
                    if (!eObject.has("RelativeTime")) {
                        throw new Exception(missingMessage("RelativeTime"));
                    } else if (eObject.isNull("RelativeTime")) {
                        throw new Exception(nullMessage("RelativeTime"));
                    } else {
                        relativeTime = eObject.getInt("RelativeTime");
                        // Both ends are inclusive: 0 and 30000 pass, 30001 fails.
                        if (relativeTime < 0 || relativeTime > 30000) {
                            throw new Exception(overrangeMessage(30000, "RelativeTime"));
                        }
                    }

                    // Pattern => Event => Parameters
                    if (!eObject.has("Parameters")) {
                        throw new Exception(missingMessage("Parameters"));
                    } else if (eObject.isNull("Parameters")) {
                        throw new Exception(nullMessage("Parameters"));
                    } else {
                        JSONObject parameter = eObject.getJSONObject("Parameters");
                        int Intensity = 0;
                        // Pattern => Event => Parameters => Intensity
                        if (!parameter.has("Intensity")) {
                            throw new Exception(missingMessage("Intensity"));
                        } else if (parameter.isNull("Intensity")) {
                            throw new Exception(nullMessage("Intensity"));
                        } else {
                            Intensity = parameter.getInt("Intensity");
                            if (Intensity < 0 || Intensity > 100) {
                                throw new Exception(overrangeDoubleMessage(Intensity, 0, 100, "Intensity"));
                            }
                        }
                        // Pattern => Event => Parameters => FREQUENCY
                        int frequency;
                        if (!parameter.has("Frequency")) {
                            throw new Exception(missingMessage("Frequency"));
                        } else if (parameter.isNull("Frequency")) {
                            throw new Exception(nullMessage("Frequency"));
                        } else {
                            frequency = parameter.getInt("Frequency");
                            if (frequency < 0 || frequency > 100) {
                                throw new Exception(overrangeDoubleMessage(frequency, 0, 100, "Frequency"));
                            }
                        }
                        // Pattern => Event => Type
                        if (!eObject.has("Type")) {
                            throw new Exception(missingMessage("Type"));
                        } else {
                            // The comparison is exact and case-sensitive, so "Transient" reaches
                            // the invalid-type branch at the end.
                            String type = eObject.getString("Type");
                            // Pattern => Event => Type => transient
                            if (type.equals("transient")) {
                                //transient 时长限制
                                int wavePointLength = HapticPatternUtil.frequencyToLevel(frequency);
                                // For transient events the value
                                // HapticPatternUtil.frequencyToLevel returns for the event
                                // Frequency is added to RelativeTime as the event's length, and
                                // the sum may not exceed 30000.
                                int totalLength = relativeTime + wavePointLength;
                                // 波形总长小于30s
                                if (totalLength > 30000) {
                                    throw new Exception(String.format(Locale.CHINA, "HE max time %d's", 30000));
                                }
                            } else if (type.equals("continuous")) {// Pattern => Event => Type => continuous
                                // Continuous events need a Duration of 0 to 5000 that, added to
                                // RelativeTime, stays within 30000: RelativeTime 26000 with
                                // Duration 4000 reaches exactly 30000 and passes, while Duration
                                // 4001 fails.
                                int durationTime;
                                if (!eObject.has("Duration")) {
                                    // Pattern => Event => Duration
                                    throw new Exception(missingMessage("Duration"));
                                } else if (eObject.isNull("Duration")) {
                                    throw new Exception(nullMessage("Duration"));
                                } else {
                                    durationTime = eObject.getInt("Duration");
                                    if (durationTime < 0 || durationTime > 5000) {
                                        throw new Exception(overrangeDoubleMessage(durationTime, 0, 5000, "Duration"));
                                    }// Pattern => Event => Duration 时长限制
                                    int l = relativeTime + durationTime;
                                    if (l > 30000) {
                                        throw new Exception(String.format(Locale.CHINA, "HE max time %d's", 30000));
                                    }
                                }
                                // Pattern => Event => Parameters => Curve
                                if (!parameter.has("Curve")) {
                                    throw new Exception(missingMessage("Curve"));
                                } else if (parameter.isNull("Curve")) {
                                    throw new Exception(nullMessage("Curve"));
                                } else {
                                    JSONArray curve = parameter.getJSONArray("Curve");

                                    // Exactly four curve points are required; three or five both
                                    // fail, with the event's position i in the message.
                                    if (curve.length() != 4) {
                                        throw new Exception(String.format(Locale.CHINA, "Event %d's curve point count %d isn't equal to 4", i, curve.length()));
                                    }
                                    // Each point is checked field by field in this order, so the
                                    // first bad field of the earliest bad point is the one
                                    // reported. Point times are only bounded by Duration here;
                                    // their strict ordering and the last time matching the
                                    // duration are checked by checkTiming on a parsed HeObject
                                    // instead.
                                    for (int j = 0; j < curve.length(); j++) {
                                        JSONObject curveObject = curve.getJSONObject(j);

                                        // curve => Time
                                        if (!curveObject.has("Time")) {
                                            throw new Exception(missingMessage("Time"));
                                        } else if (curveObject.isNull("Time")) {
                                            throw new Exception(nullMessage("Time"));
                                        } else {
                                            int timeValue = curveObject.getInt("Time");

                                            // durationTime is always assigned at this point,
                                            // because a missing or null Duration has already
                                            // thrown above.
                                            if (timeValue < 0 || timeValue > durationTime) {
                                                throw new Exception(overrangeDoubleMessage((double) timeValue, 0, (double) durationTime, "Time"));
                                            }
                                        }

                                        // curve => Intensity
                                        if (!curveObject.has("Intensity")) {
                                            throw new Exception(missingMessage("Intensity"));
                                        } else if (curveObject.isNull("Intensity")) {
                                            throw new Exception(nullMessage("Intensity"));
                                        } else {
                                            // Curve Intensity is a fraction from 0 to 1, unlike
                                            // the event-level Intensity of 0 to 100.
                                            double IntensityValue = curveObject.getDouble("Intensity");

                                            // The first and last of the four points must also have
                                            // Intensity exactly 0, so a curve of 0, 0.8, 0.5, 0
                                            // passes while 0.1, 0.8, 0.5, 0 fails.
                                            if (IntensityValue < 0 || IntensityValue > 1) {
                                                throw new Exception(overrangeDoubleMessage(IntensityValue, 0, 1, "Intensity"));
                                            } else if ((j == 0 || j == curve.length() - 1) && IntensityValue != 0) {
                                                throw new Exception(String.format(Locale.CHINA, "Key %s's value %s is invalid", "Intensity", IntensityValue + ""));
                                            }
                                        }

                                        // curve => Frequency
                                        if (!curveObject.has("Frequency")) {
                                            throw new Exception(missingMessage("Frequency"));
                                        } else if (curveObject.isNull("Frequency")) {
                                            throw new Exception(nullMessage("Frequency"));
                                        } else {
                                            int FrequencyValue = curveObject.getInt("Frequency");

                                            // Point Frequency may be negative: -100 to 100 is
                                            // accepted, unlike the 0 to 100 of the event-level
                                            // Frequency.
                                            if (FrequencyValue < -100 || FrequencyValue > 100) {
                                                throw new Exception(overrangeDoubleMessage((double) FrequencyValue, -100, 100, "Frequency"));
                                            }
                                        }
                                    }
                                }
                            } else {
                                throw new Exception(String.format(Locale.CHINA, "Key %s's value %s is invalid", "Type", type));
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Entry point for a whole haptic document, where Metadata.Version picks the layout. Version 1
     * means the object itself holds a Pattern and goes straight to validateV1; any other value,
     * including 0 or 2, means a PatternList whose every item needs an AbsoluteTime of 0 to 30000
     * and its own Pattern, which validateV1 checks. An empty PatternList passes.
     */
    public static void validate(JSONObject haptic) throws Exception {
        // Metadata
        if (!haptic.has("Metadata")) {
            throw new Exception(missingMessage("Metadata"));
        } else if (haptic.isNull("Metadata")) {
            throw new Exception(nullMessage("Metadata"));
        } else {
            JSONObject metadata = haptic.getJSONObject("Metadata");
            // A missing or non-integer Version makes getInt throw JSONException rather than one of
            // the formatted messages.
            int version = metadata.getInt("Version");
            if (version == 1) {
                validateV1(haptic);
            } else {
                if (!haptic.has("PatternList")) {
                    throw new Exception(missingMessage("PatternList"));
                } else if (haptic.isNull("PatternList")) {
                    throw new Exception(nullMessage("PatternList"));
                } else {
                    JSONArray patternList = haptic.getJSONArray("PatternList");
                    int absoluteTime = 0;
                    for (int i = 0; i < patternList.length(); i++) {
                        JSONObject patternObject = patternList.getJSONObject(i);

                        if (!patternObject.has("AbsoluteTime")) {
                            throw new Exception(missingMessage("AbsoluteTime"));
                        } else if (patternObject.isNull("AbsoluteTime")) {
                            throw new Exception(nullMessage("AbsoluteTime"));
                        } else {
                            absoluteTime = patternObject.getInt("AbsoluteTime");

                            if (absoluteTime < 0 || absoluteTime > 30000) {
                                throw new Exception(overrangeMessage(30000, "AbsoluteTime"));
                            }

                            // Each item is validated on its own, so validateV1's 30000 limits
                            // apply to RelativeTime within that item, not to AbsoluteTime plus
                            // RelativeTime.
                            validateV1(patternList.getJSONObject(i));
                        }
                    }
                }
            }
        }
    }

    /**
     * The lower bound in the message is always 0; color carries the key name.
     */
    public static String overrangeMessage(int max, String color) {
        return String.format(Locale.CHINA, "Key %s's count is overrange, limit is %d to %d", color, 0, max);
    }

    public static String missingMessage(String lastModFieldName) {
        return String.format(Locale.CHINA, "Key %s is missing", lastModFieldName);
    }

    public static String nullMessage(String lastModFieldName) {
        return String.format(Locale.CHINA, "Key %s's value is null", lastModFieldName);
    }

    /**
     * %f prints six decimals, so a Duration of 5001 reads as 5001.000000. Locale.CHINA keeps the
     * number format independent of the device locale.
     */
    public static String overrangeDoubleMessage(double value, double min, double max, String color) {
        return String.format(Locale.CHINA, "Key %s's value %f is overrange，limit is %f to %f", color, value, min, max);
    }

    /**
     * Sorts events by getEvent().getIndex(): 0 into bothEvents, 1 into leftEvents, 2 into
     * rightEvents, anything else rejected. isDoubleTrackDevices then decides which index mixes are
     * allowed and which lists are timed together.
     */
    public static void checkEvents(HeObject heObject) throws Exception {
        ArrayList<HeObject.HeEvent> leftEvents = new ArrayList<>();
        ArrayList<HeObject.HeEvent> rightEvents = new ArrayList<>();

        List<HeObject.HeEvent> bothEvents = new ArrayList<>();

        List<HeObject.HeEvent> otherEvents = new ArrayList<>();

        for (int i = 0; i < heObject.getPattern().size(); i++) {
            HeObject.HeEvent event = heObject.getPattern().get(i);

            switch (event.getEvent().getIndex()) {
                case 0:
                    bothEvents.add(event);
                    break;
                case 1:
                    leftEvents.add(event);
                    break;
                case 2:
                    rightEvents.add(event);
                    break;
                default:
                    otherEvents.add(event);
                    break;
            }
        }
        if (!otherEvents.isEmpty()) {
            throw new Exception(String.format(Locale.CHINA, "Event index value is invalid"));
        }

        if (MitaZaApplication.getInstance().isDoubleTrackDevices()) {
            // With no index-0 events, left and right are timed as separate lists, so a left event
            // may overlap a right one. Example: indexes 1, 2, 1 give left = events 0 and 2 and
            // right = event 1, each checked on its own; event numbers in checkTiming's messages
            // then count within that list.
            if (bothEvents.isEmpty()) {
                if (!leftEvents.isEmpty()) {
                    // The wrapper HeObject carries only the pattern list, which is all checkTiming
                    // reads.
                    HeObject he = new HeObject();
                    he.setPattern(leftEvents);
                    checkTiming(he);
                }
                if (!rightEvents.isEmpty()) {
                    HeObject he = new HeObject();
                    he.setPattern(rightEvents);
                    checkTiming(he);
                }
            } else {
                // On these devices index 0 cannot be mixed with 1 or 2.
                if (!leftEvents.isEmpty() || !rightEvents.isEmpty()) {
                    throw new Exception(String.format(Locale.CHINA, "Event index value is invalid"));
                } else {
                    checkTiming(heObject);
                }
            }
        } else {
            // Single-track devices reject any index 2; index 0 and 1 events may mix and are timed
            // together as one list.
            if (!rightEvents.isEmpty()) {
                throw new Exception(String.format(Locale.CHINA, "Event index value is invalid"));
            } else {
                checkTiming(heObject);
            }
        }
    }

    /**
     * Requires events in time order: each event's end, as given by HapticPatternUtil.endTime, plus
     * PATTERN_LIMIT must not pass the next event's RelativeTime. Example: an event ending at 500
     * followed by one starting at 520 passes only when PATTERN_LIMIT is at most 20.
     */
    public static void checkTiming(HeObject heObject) throws Exception {
        for (int i = 0; i < heObject.getPattern().size(); i++) {
            HeObject.HeEvent e = heObject.getPattern().get(i);
            // check PATTERN_LIMIT
            if (i < heObject.getPattern().size() - 1) {
                HeObject.HeEvent nextEvent = heObject.getPattern().get(i + 1);
                // 后一个的开始时间
                int time = nextEvent.getEvent().getRelativeTime();
                int time1 = HapticPatternUtil.endTime(e);
                if ((time1 + PATTERN_LIMIT) > time) {
                    throw new Exception(String.format(Locale.CHINA, "Event %d's relativetime isn't incremental", i));
                }
            }
            // Only continuous events carry a curve; isContinuous is what lets the cast below hold.
            if (!HapticPatternUtil.isContinuous(e)) {
                continue;
            }
            // Curve times must rise strictly, so two points sharing a Time fail with the first
            // one's index, and the last point's Time must equal HapticPatternUtil.eventDuration
            // for the event; the curve needs at least one point, since get(size - 1) is read.
            HeContinuous continuous1 = (HeContinuous) e.getEvent();
            // check point time
            for (int j = 0; j < continuous1.getParameters().getCurve().size() - 1; j++) {
                if (continuous1.getParameters().getCurve().get(j).getTime() >= continuous1.getParameters().getCurve().get(j + 1).getTime()) {
                    throw new Exception(String.format(Locale.CHINA, "Event %d's curve point %d's time isn't incremental", i, j));
                }
            }
            // check last curve point time
            if (continuous1.getParameters().getCurve().get(continuous1.getParameters().getCurve().size() - 1).getTime() != HapticPatternUtil.eventDuration(e)) {
                throw new Exception(String.format(Locale.CHINA, "Event %d's curve end point's time isn't consistent with continuous endtime", i));
            }
        }
    }
}
