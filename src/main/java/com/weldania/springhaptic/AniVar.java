/*
 * Holds a position and velocity pair passed to the native spring generator.
 */
package com.weldania.springhaptic;

public class AniVar {

    public double var1;
    public double var2;

    public AniVar(double position, double velocity)
    {
        var1 = position;
        var2 = velocity;
    }
}
