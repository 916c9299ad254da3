// Plain stand-in for the texture-haptic generator, NOT the vendor's native library
// (libtexture-he-lib cannot be had): it writes a train of grains as transients of a .he text,
// computed in Java from the arguments. The given JNI declaration stays in src/main/java, out of
// the build.
package com.mitaza.texturesdk;

import standin.HeText;

public class TextureHaptic {

    public static String getInnerVersion() {
        return "stand-in 1.0";
    }

    /**
     * As the web games call it: one grain every textureNum ms (the grain width) over signalType ms
     * (the total time); shapeA/shapeB are the magnitude values (0..1) and their times, mask/params
     * the base frequency values and their times. Times up to 1 are read as fractions of the total
     * time, larger ones as ms. primitiveBaseDuration (the clarity, 0..1) sharpens the grains.
     */
    public static String generateTextureHe(int textureNum, double primitiveBaseDuration, float[] shapeA,
                                           float[] shapeB, float[] mask, float[] textureGeneratorParams,
                                           int signalType) {
        HeText he = new HeText(0);
        int total = Math.min(HeText.MAX_TIME, Math.max(0, signalType));
        double clarity = Math.max(0.0, Math.min(1.0, primitiveBaseDuration));
        float[] magnitudeTimes = toMs(shapeB, total);
        float[] frequencyTimes = toMs(textureGeneratorParams, total);
        int t = 0;
        while (t < total) {
            double magnitude = HeText.interpolate(magnitudeTimes, shapeA, t, 1.0);
            double baseFrequency = HeText.interpolate(frequencyTimes, mask, t, 50.0);
            int frequency = HeText.clamp((int) Math.round(baseFrequency <= 1.0 ? baseFrequency * 100 : baseFrequency), 0, 100);
            int intensity = (int) Math.round(100 * Math.max(0.0, Math.min(1.0, magnitude)) * (0.5 + 0.5 * clarity));
            if (intensity > 0 && !he.addTransient(t, intensity, frequency)) {
                break;
            }
            t += Math.max(Math.max(1, textureNum), HeText.transientLength(frequency) + 1);
        }
        return he.toJson();
    }

    private static float[] toMs(float[] times, int total) {
        if (times == null) return null;
        float max = 0;
        for (float v : times) max = Math.max(max, v);
        if (max > 1f) return times;
        float[] ms = new float[times.length];
        for (int i = 0; i < times.length; i++) ms[i] = times[i] * total;
        return ms;
    }
}
