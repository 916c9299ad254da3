// Plain stand-in for the bezier-curve haptic generator, NOT the vendor's native library
// (libbezier-he-lib cannot be had): it writes one continuous event whose curve follows the given
// points, computed in Java. The given JNI declaration stays in src/main/java, out of the build.
package com.mitaza.beziersdk;

import standin.HeText;

public class BezierHe {

    /**
     * One continuous event of duration ms: its two middle curve points are point0 and point1
     * (x as a fraction of the duration, y as a level 0..1), or x[1], x[2] / y[1], y[2] when four
     * sampled points are given. attenuation (0..1) lowers the intensity, freq (0..100) is its
     * frequency.
     */
    public static String generateBezierCurveHeFile(CPoint point0, CPoint point1, double duration, double attenuation,
                                                   double freq, double[] x, double[] y) {
        HeText he = new HeText(0);
        int length = HeText.clamp((int) Math.round(duration), 4, 5000);
        double x1 = point0.x, y1 = point0.y, x2 = point1.x, y2 = point1.y;
        if (x != null && y != null && x.length >= 4 && y.length >= 4) {
            x1 = x[1]; y1 = y[1]; x2 = x[2]; y2 = y[2];
        }
        int[] times = {0, (int) Math.round(x1 * length), (int) Math.round(x2 * length), length};
        double[] levels = {0, y1, y2, 0};
        int intensity = (int) Math.round(100 * (1 - Math.max(0.0, Math.min(1.0, attenuation))));
        he.addContinuous(0, length, intensity, (int) Math.round(freq), times, levels, null);
        return he.toJson();
    }

    public static String getInnerVersion() {
        return "stand-in 1.0";
    }
}
