/*
 * Declares a native spring generator that returns a String, and loads the springhaptic library
 * when the class initializes.
 */
package com.weldania.springhaptic;

public class SpringHaptic {

    public static native String generateSpringHe(int index, AniVar springFrom, AniVar springTo, double stiffness, double damping, double mass, double duration,double delayMs);

    static {
        System.loadLibrary("springhaptic");
    }
}
