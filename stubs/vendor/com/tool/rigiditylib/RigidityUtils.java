// Plain stand-in for the rigidity haptic generator, NOT the vendor's native library (librigidity
// cannot be had): it writes a knock and its fading ring as a .he text, computed in Java. The given
// JNI declaration stays in src/main/java, out of the build.
package com.tool.rigiditylib;

import standin.HeText;

public class RigidityUtils {

    /**
     * level 0..10 (stiffer is sharper and stronger): a transient knock, then a continuous ring of
     * time ms that fades out; no ring when time is too short for one.
     */
    public static String generateRigidityHe(int time, int level) {
        HeText he = new HeText(0);
        int strength = HeText.clamp(level * 10, 0, 100);
        he.addTransient(0, strength, strength);
        int start = HeText.transientLength(strength) + 1;
        int ring = Math.min(time, 5000);
        if (ring >= 4) {
            he.addContinuous(start, ring, strength, strength,
                    new int[]{0, ring / 8, ring / 2, ring}, new double[]{0, 1.0, 0.4, 0}, null);
        }
        return he.toJson();
    }
}
