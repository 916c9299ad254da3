/*
 * Draws a continuous haptic event as a filled curve whose colour varies with each point's
 * frequency, with a marker bitmap on every point, and reports presses and drags to a
 * CurveChangeListener. It does its own mapping between times or intensities and pixels, inside a
 * padding inset, using the view size and the event duration at the moment of each call. onDraw
 * rebuilds the path and the gradient on every frame from the current event. The press handler sets
 * selected and isScrollSelect, and the scroll handler reads them.
 */
package com.mitaza.app.widget.pattern;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.mitaza.app.R;
import com.mitaza.app.entity.he.HeContinuous;

import app.haptic.render.HapticPatternUtil;

import java.util.List;

public class CurveView2 extends View {

    private static final String TAG = "CurveView2";
    /**
     * RGB hex digits that calculateColor puts after a computed alpha byte.
     */
    public static final String CURVE_COLOR = "FBE368";
    private final Path path = new Path();
    private final int padding;
    private final Paint curvePaint;
    private final Paint backgroundPaint;
    /**
     * Gradient colour for each curve point, rewritten on every draw. The array size limits the
     * curve to four points.
     */
    private final int[] colors = {0, 0, 0, 0};
    /**
     * Gradient stops. Every draw overwrites one entry for each point except the last.
     */
    private final float[] positions = {0.08F, 0.26F, 0.59F, 1F};
    /**
     * Intensities run from 0 to 1 and are scaled against this base of 100 in the coordinate
     * conversions.
     */
    private final int base = 100;    //强度基数

    private GestureDetector gestureDetector;
    private CurveChangeListener listener;
    private HeContinuous event;
    private final float radius;
    /**
     * Screen positions of the first and last curve points, saved by drawCurve as the ends of the
     * gradient.
     */
    private float startX, startY,endX, endY;
    private Bitmap selectedPoint,unSelectedPoint;
    private boolean isScrollSelect;
    /**
     * Index of the selected point, or -1 when none is selected.
     */
    private volatile int selected;

    public CurveView2(Context context) {
        this(context, null);
    }

    public CurveView2(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CurveView2(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        curvePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        backgroundPaint.setStyle(Paint.Style.FILL);
        backgroundPaint.setColor(context.getColor(R.color.water_bg_color));

        padding = Math.round(13f * context.getResources().getDisplayMetrics().density);
        radius = 10f * context.getResources().getDisplayMetrics().density;
        selected = -1;

        bind(context);
    }

    private void bind(Context context) {

        GestureDetector.SimpleOnGestureListener simpleOnGestureListener =
                new GestureDetector.SimpleOnGestureListener() {

            @Override
            public boolean onDown(MotionEvent e) {
                // A press on a point selects it at once. The listener is notified only when the
                // selection actually changes.
                int selectPoint = DetectPointSelection(e.getX(), e.getY());
                if (selectPoint != -1 && selectPoint != selected) {
                    selected = selectPoint;
                    listener.notifySelected(selected);
                    invalidate();
                }
                Log.d(TAG, "onDown: selected=" + selectPoint + ",x=" + e.getX() + ",y=" + e.getY());
                // A drag can move a point only if the press landed on one.
                isScrollSelect = selectPoint != -1;
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2,
                                    float distanceX, float distanceY) {
                Log.d(TAG, "onScroll: isScrollSelect=" + isScrollSelect);
                // The first and last points stay fixed and never take part in a drag.
                if (isScrollSelect && selected > 0 && selected !=
                        event.getParameters().getCurve().size() - 1) {
                    HeContinuous.ContinuousParameters.CurvePoint point =
                            event.getParameters().getCurve().get(selected);
                    int time = transX2Time(e2.getX());
                    float intensity = transY2PointIntensity(e2.getY());
                    int realTime = HapticPatternUtil.clampTimeBetweenNeighbors(selected, time,
                            event.getParameters().getCurve());
                    float realIntensity = HapticPatternUtil.roundAndClampAmplitude(intensity);

                    Log.d(TAG, "onScroll: selected=" + selected + ",realTime=" + realTime);
                    // The new values are only reported. The point itself stays unchanged until the
                    // listener updates the event and the view redraws.
                    listener.notifyPointScrollChange(selected, realTime, realIntensity);
                }
                return true;
            }
        };
        gestureDetector = new GestureDetector(context, simpleOnGestureListener);
    }

    private static int calculateColor(float frequency) {
        // Turns frequency into alpha as (1 - (1 - (f + 100) / 200) * 0.6) * 255, truncated. So
        // -100 gives 102, 0 gives 178 and 100 gives 255. The formula assumes frequencies between
        // -100 and 100, which keep the alpha to two hex digits.
        return Color.parseColor(String.format("#%s%s", String.format("%02X",
                (int) ((1.0F - (1.0F - (frequency + 100) / (100f * 2)) * 0.6F) * 255F)), CURVE_COLOR));
    }

    private void drawCurve(Canvas canvas, List<HeContinuous.ContinuousParameters.CurvePoint> curve) {
        int pointSize = curve.size();
        // The path is rebuilt from nothing on every draw.
        path.reset();
        for (int i = 0; i < pointSize; i++) {
            HeContinuous.ContinuousParameters.CurvePoint point = curve.get(i);
            float x = transTime2X(point.getTime()) + padding;
            float y = transPointIntensity2Y(point.getIntensity());
            // Only a point at time 0 starts a new subpath. Every other point extends the line.
            if (point.getTime() == 0) {
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }

            if (i == 0) {
                startX = x;
                startY = y;
            } else if (i == pointSize - 1) {
                endX = x;
                endY = y;
            }

            // Each point's frequency sets the gradient colour at its index.
            colors[i] = calculateColor((float) point.getFrequency());
        }

        for (int i = 0; i < pointSize - 1; i++) {
            HeContinuous.ContinuousParameters.CurvePoint point = curve.get(i);
            float startX = transTime2X(point.getTime());
            // Stop i is the point's unpadded x divided by endX less half a padding per index. With
            // 500 px over duration 1000, padding 13 and a middle point at time 500, stop 1 is 250
            // / (513 - 6.5), about 0.49.
            positions[i] = startX / (endX - (padding * (i / 2.0f)));
        }

        // Joins the last point back to the first with a straight line, so the fill covers the
        // enclosed area.
        path.close();

        // The gradient runs from the first point to the last one, and colours beyond the ends are
        // clamped.
        LinearGradient lg = new LinearGradient(startX, startY, endX, endY,
                colors, positions, Shader.TileMode.CLAMP);
        curvePaint.setShader(lg);
        canvas.drawPath(path, curvePaint);
    }

    private void drawPoint(Canvas canvas,
                           List<HeContinuous.ContinuousParameters.CurvePoint> curve) {
        // Both marker bitmaps are rasterised once and reused on later draws.
        if (unSelectedPoint == null)
            unSelectedPoint = getPoint(R.drawable.ic_float_point);
        if (selectedPoint == null)
            selectedPoint = getPoint(R.drawable.ic_float_point_active);

        for (int i = 0; i < curve.size(); i++) {
            HeContinuous.ContinuousParameters.CurvePoint point = curve.get(i);
            float x = transTime2X(point.getTime()) + padding;
            float y = transPointIntensity2Y(point.getIntensity());

            if (selected == i) {
                canvas.drawBitmap(selectedPoint,
                        x - (selectedPoint.getWidth() / 2f),
                        y - (selectedPoint.getHeight() / 2f),
                        null);
            } else {
                canvas.drawBitmap(unSelectedPoint,
                        x - (unSelectedPoint.getWidth() / 2f),
                        y - (unSelectedPoint.getHeight() / 2f),
                        null);
            }
        }
    }

    /**
     * Renders the drawable at its intrinsic size into a new ARGB bitmap. Returns null if the
     * resource yields no drawable.
     */
    private Bitmap getPoint(int id) {
        Drawable drawable = ContextCompat.getDrawable(getContext(), id);
        if (drawable == null) return null;
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
                drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    //强度转换 Y 轴坐标
    private float transPointIntensity2Y(float intensity) {
        int total = base;  //强度基数
        // Intensity 1 maps to the top inset and 0 to the bottom inset. With height 226 and padding
        // 13, an intensity of 0.75 gives 13 + 200 * 25 / 100 = 63.
        return padding + ((getHeight() - (padding * 2f)) * (total - (intensity * base)) / total);
    }

    //曲线转换时间 X 轴
    private float transTime2X(int time) {
        // The result leaves out the left inset, which callers add themselves. With 500 px over
        // duration 1000, time 500 maps to 250.
        return ((getWidth() - (padding * 2f)) / (float) event.getDuration()) * time;
    }

    private int transX2Time(float x) {
        // Removes the left inset, then applies the transTime2X ratio in reverse: with 500 px over
        // duration 1000, x 250 past the inset becomes 500.
        return Math.round((x - padding) / ((getWidth() - padding * 2f) / event.getDuration()));
    }

    //曲线转换时间 Y 轴求强度
    private float transY2PointIntensity(float y) {
        y = y - padding;
        int total = base;  //强度基数
        // The inverse of transPointIntensity2Y. With height 226 and padding 13, y 63 becomes 50
        // and then (100 - 25) / 100 = 0.75.
        return (total - (y * base / (getHeight() - padding * 2f))) / total;
    }

    /**
     * Returns the index of the first point whose box, two paddings on each side of the point,
     * contains the touch, or -1 if none does. The selection is left unchanged.
     */
    public int DetectPointSelection(float x, float y) {
        for (HeContinuous.ContinuousParameters.CurvePoint point :
                event.getParameters().getCurve()) {
            float left = transTime2X(point.getTime()) + padding;
            float right = left;
            float top = transPointIntensity2Y(point.getIntensity());
            float bottom = top;
            if (left - padding * 2 < x && right + padding * 2 > x) {
                if (top - padding * 2 < y && bottom + padding * 2 > y) {
                    return event.getParameters().getCurve().indexOf(point);
                }
            }
        }
        return -1;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (event == null) return;

        List<HeContinuous.ContinuousParameters.CurvePoint> curve = event.getParameters().getCurve();
        // The curve is drawn first so that the point markers appear on top of it.
        drawCurve(canvas, curve);
        drawPoint(canvas, curve);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every touch goes through the gesture detector, and its handlers return true so that the
        // whole gesture keeps coming to this view.
        return gestureDetector.onTouchEvent(event);
    }

    public void setEvent(HeContinuous event) {
        this.event = event;
    }

    public void setListener(CurveChangeListener listener) {
        this.listener = listener;
    }

    public void setSelected(int sel) {
        selected = sel;
    }
}
