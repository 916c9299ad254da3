/*
 * Draws a continuous haptic event as a curve on a rounded background, with a marker bitmap on each
 * curve point, and turns touches into selection and drag reports. A HapticEventRenderer does the
 * coordinate mapping and the curve drawing. It is built once, on the first onDraw after setEvent,
 * and the gesture callbacks rely on it, so touches only work after a draw has happened. The
 * selected and isScrollSelect fields link a tap, the next press and the drag that follows it.
 */
package com.mitaza.app.widget.pattern;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import com.mitaza.app.R;
import com.mitaza.app.entity.he.HeContinuous;

import app.haptic.render.HapticEventRenderer;
import app.haptic.render.HapticPatternUtil;

/**
 * @noinspection unused
 */
@Deprecated
public class CurveView extends View {

    private final String TAG = getClass().getSimpleName();
    private GestureDetector gestureDetector;
    private CurveChangeListener listener;
    private Paint curvePaint;
    private Paint backgroundPaint;
    private HeContinuous event;
    private HapticEventRenderer manager;
    /**
     * Corner radius of the background, 10 dp converted to pixels.
     */
    private float radius;
    /**
     * 13 dp in pixels: the inset of the drawing area, and twice this value is the half-size of a
     * point's touch box.
     */
    private int padding;
    /**
     * Index of the selected curve point, or -1 when none is selected.
     */
    private volatile int selected;
    private int startInterval;
    private int stopInterval;
    /**
     * Set on each press. Only while it is true does a drag move the selected point.
     */
    private boolean isScrollSelect;

    public CurveView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
        bind(context);
    }

    private void init(Context context, @Nullable AttributeSet attrs) {
        curvePaint = new Paint();
        curvePaint.setStyle(Paint.Style.FILL);
        curvePaint.setColor(context.getColor(R.color.primary_color));

        backgroundPaint = new Paint();
        backgroundPaint.setStyle(Paint.Style.FILL);
        backgroundPaint.setColor(context.getColor(R.color.frequence_bg_color));
        // On a display with density 2 this gives a 26 px padding, so the touch boxes are 104 px
        // square.
        padding = Math.round(13f * context.getResources().getDisplayMetrics().density);
        radius = 10f * context.getResources().getDisplayMetrics().density;
        selected = -1;
    }

    public void bind(Context context) {
        GestureDetector.SimpleOnGestureListener simpleOnGestureListener = new GestureDetector.SimpleOnGestureListener() {

            @Override
            public boolean onDown(MotionEvent e) {
                Log.d(TAG, "onDown: selected=" + selected + ",x=" + e.getX() + ",y=" + e.getY());
                // With nothing selected no drag can start. A point must first be chosen by a tap,
                // and then pressed again to be dragged.
                if (-1 == selected) {
                    isScrollSelect = false;
                } else {
                    HeContinuous.ContinuousParameters.CurvePoint point = event.getParameters().getCurve().get(selected);
                    // A box of two paddings on each side of the selected point's screen position
                    // decides whether this press grabs that point.
                    float left = manager.toX(point.getTime() + 0) - padding * 2;
                    float right = manager.toX(point.getTime() + 0) + padding * 2;
                    float top = manager.curveY(100, point.getIntensity()) - padding * 2;
                    float bottom = manager.curveY(100, point.getIntensity()) + padding * 2;
                    Log.d(TAG, "onDown: left=" + left + ",right=" + right + ",top=" + top + ",bottom" + bottom);

                    isScrollSelect = e.getX() > left && e.getX() < right && e.getY() < bottom && e.getY() > top;
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                Log.d(TAG, "onScroll: isScrollSelect=" + isScrollSelect);
                // The first and last points are never dragged, so the curve's ends stay where they
                // are.
                if (isScrollSelect && selected > 0 && selected != event.getParameters().getCurve().size() - 1) {
                    // Time comes from the touch x divided by the renderer's pixels per unit times
                    // its scale factor.
                    HeContinuous.ContinuousParameters.CurvePoint point = event.getParameters().getCurve().get(selected);
                    //时间
                    int time = Math.round(e2.getX() / (manager.pixelsPerUnit * manager.scaleX));
                    //强度
                    float effectBottomOffset = e2.getY() - manager.bottomOffset;
                    // The y offset above bottomOffset is taken as a share of the usable height and
                    // inverted. With canvasHeight 226, bottomOffset 26 and y 126, the share is
                    // 100/200, which gives 50 and so an intensity of 0.5.
                    float effectTopOffset = manager.canvasHeight - manager.bottomOffset;
                    float perCentInt = 100 - (effectBottomOffset * 100 / effectTopOffset);
                    float intensity = perCentInt / 100;

                    int realTime = HapticPatternUtil.clampTimeBetweenNeighbors(selected, time, event.getParameters().getCurve());
                    float realIntensity = HapticPatternUtil.roundAndClampAmplitude(intensity);
                    final int finalTime = realTime;
                    final float finalIntensity = realIntensity;

                    Log.d(TAG, "onScroll: selected=" + selected + ",realTime=" + finalTime);
                    // The new values only go to the listener. The point itself is unchanged here,
                    // so the marker moves only if the listener updates the event and the view
                    // redraws.
                    listener.notifyPointScrollChange(selected, finalTime, finalIntensity);
                }
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                Log.d(TAG, "onSingleTapUp: selected=" + selected);
                // isTouchSelected updates selected as a side effect on a hit. A miss clears the
                // selection but still reports index 0.
                if (isTouchSelected(e.getX(), e.getY())) {
                    listener.notifySelected(selected);
                } else {
                    selected = -1;
                    listener.notifySelected(0);
                }
                // Redraws so that the marker of the newly selected point appears.
                CurveView.this.invalidate();
                return true;
            }

        };
        gestureDetector = new GestureDetector(context, simpleOnGestureListener);
    }

    /**
     * Scans the points in list order and selects the first one whose box, two paddings on each
     * side of the point, contains the touch.
     */
    public boolean isTouchSelected(float x, float y) {
        for (HeContinuous.ContinuousParameters.CurvePoint point : event.getParameters().getCurve()) {
            float left = manager.toX(point.getTime()) + 0;
            float right = left;
            float top = manager.curveY(100, point.getIntensity());
            float bottom = top;
            if (left - padding * 2 < x && right + padding * 2 > x) {
                if (top - padding * 2 < y && bottom + padding * 2 > y) {
                    selected = event.getParameters().getCurve().indexOf(point);
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn until setEvent has provided an event.
        if (event == null) return;
        // The renderer is built from the view size and the event duration at the first draw and
        // then kept. Later changes in size or duration do not reach it.
        if (null == manager) {
            HapticEventRenderer.Builder builder = new HapticEventRenderer.Builder();
            builder.totalWidth = (getWidth() - padding * 2);
            builder.canvasHeight = (getHeight() - padding);
            builder.bottomOffset = padding;
            builder.minOffset = builder.bottomOffset;
            builder.duration = event.getDuration();
            if (builder.renderer == null) {
                builder.renderer = new HapticEventRenderer(builder, getContext());
            }
            manager = builder.renderer;
        }
        float left = padding;
        float top = padding;
        // These are the right and bottom edges, so the background is inset by one padding on each
        // side.
        float width = getWidth() - padding;
        float height = getHeight() - padding;
        float rx = radius;
        float ry = radius;
        canvas.drawRoundRect(left, top, width, height, rx, ry, backgroundPaint);
        manager.drawCurve(canvas, event, 100, 0, padding, curvePaint);
        // The marker bitmaps are loaded once and cached on the renderer.
        if (manager.selectedPoint == null) {
            manager.selectedPoint = manager.loadBitmap(R.drawable.ic_float_point_active);
        }
        if (manager.unSelectedPoint == null) {
            manager.unSelectedPoint = manager.loadBitmap(R.drawable.ic_float_point);
        }
        // Reads the volatile selection once, so the whole loop highlights the same point.
        int sel = selected;
        for (int i = 0; i < event.getParameters().getCurve().size(); i++) {
            HeContinuous.ContinuousParameters.CurvePoint point = event.getParameters().getCurve().get(i);
            float x = manager.toX(point.getTime()) + manager.startOffset;
            float y = manager.curveY(100, point.getIntensity());
            if (sel == i) {
                Bitmap bitmap = manager.selectedPoint;
                // Shifts the bitmap by half its size so that it is centred on the point.
                canvas.drawBitmap(bitmap, x - bitmap.getWidth() / 2f, y - manager.selectedPoint.getHeight() / 2f, null);
            } else {
                Bitmap bitmap = manager.unSelectedPoint;
                canvas.drawBitmap(bitmap, x - bitmap.getWidth() / 2f, y - manager.unSelectedPoint.getHeight() / 2f, null);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every touch goes through the gesture detector, whose listener returns true so that the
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
