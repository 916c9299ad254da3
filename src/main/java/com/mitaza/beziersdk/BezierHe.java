/*
 * Exposes two native methods; the bezier-he-lib library loads when the class initializes.
 */
package com.mitaza.beziersdk;

public class BezierHe {

    static {
        System.loadLibrary("bezier-he-lib");
    }

    public static native String generateBezierCurveHeFile(CPoint point0, CPoint point1, double duration, double attenuation, double freq, double[] x, double[] y);

    public static native String getInnerVersion();
}
