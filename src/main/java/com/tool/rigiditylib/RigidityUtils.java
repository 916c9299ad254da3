/*
 * Exposes one native method; the rigidity library loads at class initialization.
 */
package com.tool.rigiditylib;

public class RigidityUtils {

    static {
        System.loadLibrary("rigidity");
    }

    public static native String generateRigidityHe(int time, int level);
}
