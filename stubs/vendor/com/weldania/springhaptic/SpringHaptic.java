// Plain stand-in for the spring-haptic generator, NOT the vendor's native library (libspringhaptic
// cannot be had): it computes a damped spring from its arguments in Java and writes the swings as
// transients of a .he text. The given JNI declaration stays in src/main/java, out of the build.
package com.weldania.springhaptic;

import standin.HeText;

public class SpringHaptic {

    /** Displacement (px) that gives full intensity. */
    private static final double FULL_DISPLACEMENT = 400.0;

    /**
     * One transient per half swing of a spring released from springFrom towards springTo:
     * natural frequency sqrt(stiffness / mass), decay by the damping ratio, first swing as strong
     * as the displacement (var1, var2) allows. duration is the longest effect in seconds (2 s when
     * not above 0) and delayMs shifts the first swing. index is the track of the events.
     */
    public static String generateSpringHe(int index, AniVar springFrom, AniVar springTo, double stiffness,
                                          double damping, double mass, double duration, double delayMs) {
        HeText he = new HeText(index);
        double dx = springFrom.var1 - springTo.var1;
        double dy = springFrom.var2 - springTo.var2;
        double start = Math.min(1.0, Math.sqrt(dx * dx + dy * dy) / FULL_DISPLACEMENT);
        double omega = Math.sqrt(Math.max(stiffness, 0.0) / (mass > 0 ? mass : 1.0));
        double zeta = Math.max(0.0, damping);
        double limit = Math.min(HeText.MAX_TIME, duration > 0 ? duration * 1000.0 : 2000.0);
        int frequency = HeText.clamp((int) Math.round(omega / (2 * Math.PI)), 0, 100);
        int delay = (int) Math.max(0, Math.round(delayMs));
        if (omega <= 0 || zeta >= 1.0) {
            // No swing: one knock as strong as the release.
            he.addTransient(delay, (int) Math.round(start * 100), frequency);
            return he.toJson();
        }
        double halfPeriod = 1000.0 * Math.PI / (omega * Math.sqrt(1 - zeta * zeta));
        double step = Math.max(halfPeriod, HeText.transientLength(frequency) + 1);
        for (double t = 0; t <= limit; t += step) {
            int intensity = (int) Math.round(100 * start * Math.exp(-zeta * omega * t / 1000.0));
            if (intensity < 3 || !he.addTransient(delay + (int) Math.round(t), intensity, frequency)) {
                break;
            }
        }
        return he.toJson();
    }
}
