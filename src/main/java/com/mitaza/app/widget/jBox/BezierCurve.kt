package com.mitaza.app.widget.jBox

import android.graphics.PointF

/**
 * A cubic bezier from start to end through two control points, used as a y(x) response curve:
 * buildBezierPoints samples it, getYFromX interpolates the samples.
 */
class BezierCurve(private val start: PointF, private val end: PointF) {
    private var control1 = PointF(start.x, start.y)
    private var control2 = PointF(end.x, end.y)
    private val points = ArrayList<PointF>()

    fun setControlPoints(first: PointF, second: PointF) {
        control1 = first
        control2 = second
    }

    fun buildBezierPoints() {
        points.clear()
        for (i in 0..SAMPLES) {
            val t = i.toFloat() / SAMPLES
            val u = 1 - t
            val a = u * u * u
            val b = 3 * u * u * t
            val c = 3 * u * t * t
            val d = t * t * t
            points.add(
                PointF(
                    a * start.x + b * control1.x + c * control2.x + d * end.x,
                    a * start.y + b * control1.y + c * control2.y + d * end.y
                )
            )
        }
    }

    /**
     * y of the curve at x, clamped to the curve's ends; buildBezierPoints must have run.
     */
    fun getYFromX(x: Float): Float {
        if (points.isEmpty()) buildBezierPoints()
        if (x <= points.first().x) return points.first().y
        for (i in 1 until points.size) {
            val p = points[i]
            if (x <= p.x) {
                val q = points[i - 1]
                val span = p.x - q.x
                return if (span <= 0f) p.y else q.y + (p.y - q.y) * (x - q.x) / span
            }
        }
        return points.last().y
    }

    companion object {
        private const val SAMPLES = 100
    }
}
