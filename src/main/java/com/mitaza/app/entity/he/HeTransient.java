/*
 * Gson-mapped model of a transient haptic event, which has no duration field of its own and
 * carries only an intensity and frequency pair. The constructor stamps the TRANSIENT event type,
 * and the field initializers supply 100 and 50 when the JSON omits those keys.
 */
package com.mitaza.app.entity.he;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import app.haptic.render.HapticPatternUtil;

public class HeTransient extends HeObject.HeEvent.HeHapticEvent {

    @SerializedName("Parameters")
    private TransientParameters Parameters;

    public HeTransient() {
        super.setEventType(HeObject.HeEvent.HeHapticEvent.HeEventType.TRANSIENT);
    }

    public TransientParameters getParameters() {
        return this.Parameters;
    }

    public void setParameters(TransientParameters transientParameters) {
        this.Parameters = transientParameters;
    }

    public static class TransientParameters {
        @SerializedName("Intensity")
        private int Intensity = 100;
        @SerializedName("Frequency")
        private int Frequency = 50;

        public static TransientParameters objectFromData(String str) {
            return new Gson().fromJson(str, TransientParameters.class);
        }

        /**
         * Derived from Frequency rather than from any stored duration: it returns
         * HapticPatternUtil.frequencyToLevel of the current frequency, so its result changes
         * whenever setFrequency is called.
         */
        public int getDuration() {
            return HapticPatternUtil.frequencyToLevel(Frequency);
        }

        public int getFrequency() {
            return this.Frequency;
        }

        public int getIntensity() {
            return this.Intensity;
        }

        public void setFrequency(int i) {
            this.Frequency = i;
        }

        public void setIntensity(int i) {
            this.Intensity = i;
        }
    }
}
