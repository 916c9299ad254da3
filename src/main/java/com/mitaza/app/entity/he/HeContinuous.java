/*
 * Gson-mapped model of a continuous haptic event: a duration plus a ContinuousParameters block
 * holding an overall intensity and frequency and a curve of time-stamped points. Gson reads and
 * writes each field under the key in its SerializedName, so renaming a Java field keeps the JSON
 * format but changing a key changes it. Gson builds these classes through their no-argument
 * constructors, so parsed objects also get the CONTINUOUS event type, and they keep the 100 and 50
 * defaults whenever the JSON omits those keys.
 */
package com.mitaza.app.entity.he;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class HeContinuous extends HeObject.HeEvent.HeHapticEvent {

    @SerializedName("Duration")
    private int Duration;
    @SerializedName("Parameters")
    private ContinuousParameters Parameters;

    public HeContinuous() {
        super.setEventType(HeObject.HeEvent.HeHapticEvent.HeEventType.CONTINUOUS);
    }

    public int getDuration() {
        return this.Duration;
    }

    public ContinuousParameters getParameters() {
        return this.Parameters;
    }

    public void setDuration(int i) {
        this.Duration = i;
    }

    public void setParameters(ContinuousParameters continuousParameters) {
        this.Parameters = continuousParameters;
    }

    public static class ContinuousParameters {
        @SerializedName("Curve")
        private List<CurvePoint> Curve;
        @SerializedName("Intensity")
        private int Intensity = 100;
        @SerializedName("Frequency")
        private int Frequency = 50;

        public static ContinuousParameters objectFromData(String str) {
            return new Gson().fromJson(str, ContinuousParameters.class);
        }

        public List<CurvePoint> getCurve() {
            return this.Curve;
        }

        public int getFrequency() {
            return this.Frequency;
        }

        public int getIntensity() {
            return this.Intensity;
        }

        public void setCurve(List<CurvePoint> list) {
            this.Curve = list;
        }

        public void setFrequency(int i) {
            this.Frequency = i;
        }

        public void setIntensity(int i) {
            this.Intensity = i;
        }

        public static class CurvePoint {
            /**
             * CurveAdapter shows this value on a seek bar shifted by 100, so a frequency of -30
             * appears as progress 70.
             */
            @SerializedName("Frequency")
            private int Frequency;
            @SerializedName("Intensity")
            private float Intensity;
            @SerializedName("Time")
            private int Time;

            public static List<CurvePoint> arrayCurvePointFromData(String str) {
                // The anonymous TypeToken subclass keeps the generic element type at runtime, so
                // Gson builds CurvePoint objects rather than plain maps for each array entry.
                Type type = new TypeToken<ArrayList<CurvePoint>>() {
                }.getType();
                return (List) new Gson().fromJson(str, type);
            }

            public static CurvePoint objectFromData(String str) {
                return new Gson().fromJson(str, CurvePoint.class);
            }

            public int getFrequency() {
                return this.Frequency;
            }

            public float getIntensity() {
                return this.Intensity;
            }

            public int getTime() {
                return this.Time;
            }

            public void setFrequency(int i) {
                this.Frequency = i;
            }

            public void setIntensity(float f) {
                this.Intensity = f;
            }

            public void setTime(int i) {
                this.Time = i;
            }
        }
    }
}
