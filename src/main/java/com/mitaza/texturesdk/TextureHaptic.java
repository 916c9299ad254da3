/*
 * Exposes native methods from texture-he-lib, loaded at class initialization; generateTextureHe
 * returns its result as a String.
 */
package com.mitaza.texturesdk;

public class TextureHaptic {

    static {
        System.loadLibrary("texture-he-lib");
    }

    public native static String getInnerVersion();

    public native static String generateTextureHe(int textureNum, double primitiveBaseDuration, float[] shapeA, float[] shapeB, float[] mask, float[] textureGeneratorParams, int signalType
    );

}
