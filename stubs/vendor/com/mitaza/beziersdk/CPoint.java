// Plain stand-in for the bezier SDK's point type, NOT vendor code: a control point of the curve
// BezierHe draws, x as a fraction of the duration and y as a level, both 0..1.
package com.mitaza.beziersdk;

public class CPoint {

    public double x;
    public double y;

    public CPoint(double x, double y) {
        this.x = x;
        this.y = y;
    }
}
