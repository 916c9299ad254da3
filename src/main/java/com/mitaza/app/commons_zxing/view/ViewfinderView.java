/*
 * Draws a scanning overlay over a camera preview: a mask in maskColor around the framing rectangle
 * from a CameraManager, corner brackets just outside that rectangle, a line swept from its top to
 * its bottom, and a hint string below it. setCameraManager turns drawing on, and setZxingConfig
 * must have run before the first draw with a manager, because it creates the paints that onDraw
 * uses. On the first draw that gets both rectangles, onDraw starts a ValueAnimator. Each animator
 * update stores a y value in scanLineY and calls invalidate, which triggers the next onDraw. This
 * loop runs until onDetachedFromWindow cancels the animator.
 */
package com.mitaza.app.commons_zxing.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.mitaza.app.commons_zxing.R;
import com.mitaza.app.commons_zxing.bean.ZxingConfig;

import java.util.ArrayList;

import camera.CameraManager;

/**
 * This view extends View,
 * which draws the viewfinder box.
 */
public final class ViewfinderView extends View {
    /**
     * Built in setZxingConfig with a 2 dp stroke in scanLineColor, and null until then.
     */
    public Paint scanLinePaint;
    /**
     * A filled paint for the corner bars, in the color from the config's getReactColor resource.
     */
    public Paint cornerPaint;
    /**
     * Created only when frameLineColor is not white, and onDraw only uses it under the same test,
     * so the paint is never read while null.
     */
    public Paint frameLinePaint;
    /**
     * While this is null, onDraw returns before drawing anything or starting the animator.
     */
    public CameraManager cameraManager;
    /**
     * Created without a color; onDraw sets maskColor on it every frame.
     */
    public Paint maskPaint;
    /**
     * Kept so that setZxingConfig can resolve the frame line color resource a second time when it
     * builds frameLinePaint.
     */
    public ZxingConfig zxingConfig;

    /**
     * Replaced from cameraManager on every draw before the null test, so after a draw that
     * returned early it can hold null.
     */
    public Rect framingRect;
    /**
     * Resolved once in the constructor; setZxingConfig does not change it.
     */
    public final int maskColor;
    public int cornerColor;
    public int scanLineColor;
    /**
     * The text size and color are applied in setZxingConfig, so before that call the text uses
     * Paint defaults.
     */
    public final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Reused on every draw as the output of getTextBounds, so no Rect is allocated per frame.
     */
    public final Rect textBounds = new Rect(0, 0, 0, 0);
    // Color.WHITE (-1) also marks "no frame line configured"
    public int frameLineColor = Color.WHITE;

    /**
     * Stays 0 until the first animator update; after that it lies between the top and bottom of
     * the rectangle the animator was built from.
     */
    public int scanLineY; // Scan line position
    /**
     * Null before the first successful draw and after a detach; onDraw treats null as the signal
     * to build a new animator.
     */
    public ValueAnimator scanAnimator; // Animator object

    public final ArrayList possibleResultPoints = new ArrayList<>(10);

    // This constructor is used when the class is inflated from an XML file.
    public ViewfinderView(Context context, AttributeSet attrs) {
        // Passes 0 as defStyleAttr, so no default style from a theme attribute is applied.
        this(context, attrs, 0);
    }

    public ViewfinderView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Resolved but not used
        ContextCompat.getColor(getContext(), R.color.result_view);
        ContextCompat.getColor(getContext(), R.color.possible_result_points);
        // maskColor is final, so this is the only place it can be assigned.
        maskColor = ContextCompat.getColor(getContext(), R.color.viewfinder_mask);
    }

    /**
     * Customized draw,
     * the scanning area,
     * must set zxingConfig and cameraManager before draw it.
     *
     * @param canvas see Android.canvas
     */
    @Override
    public final void onDraw(Canvas canvas) {
        if (cameraManager == null) {
            return; // Must initialize cameraManager beforehand.
        }

        Rect framingRect = cameraManager.getFramingRect();
        Rect framingRectInPreview = cameraManager.getFramingRectInPreview();

        this.framingRect = framingRect;

        // A null from either rectangle skips the whole frame, including building the animator.
        if (framingRect == null || framingRectInPreview == null) {
            return;
        }

        // Set animation values on initial run
        if (scanAnimator == null) {
            // The sweep range is fixed at creation. If the framing rect changes later, the mask
            // and corners follow it, but the line keeps the old range until a detach rebuilds the
            // animator.
            scanAnimator = ValueAnimator.ofInt(framingRect.top, framingRect.bottom);
            // One sweep takes 3000 ms. With DecelerateInterpolator the line moves fastest near the
            // top and slows toward the bottom.
            scanAnimator.setDuration(3000);
            scanAnimator.setInterpolator(new DecelerateInterpolator());
            scanAnimator.setRepeatMode(ValueAnimator.RESTART);
            // Runs forever and restarts at the top each cycle. It is cancelled when the view is
            // detached and created again on the next draw.
            scanAnimator.setRepeatCount(ValueAnimator.INFINITE);
            scanAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                public void onAnimationUpdate(ValueAnimator animation) {
                    // ofInt produces Integer values, so the cast unboxes them.
                    scanLineY = (int) animation.getAnimatedValue();
                    // The animator is started from onDraw, so its updates arrive on the UI thread,
                    // where calling invalidate is allowed.
                    invalidate(); // Refresh the view
                }
            });
            scanAnimator.start(); // Start the animator
        }

        int width = getWidth();
        int height = getHeight();

        // The mask is four bands that cover the whole view except the frame. For a 1080 x 1920
        // view and a frame (240, 600, 840, 1200), the top band ends at y 600, the left band ends
        // at x 240, the right band starts at x 841 and the bottom band starts at y 1201. The +1
        // leaves the frame's right column and bottom row unmasked.
        int backgroundTop = 0;
        int backgroundRight = width;
        int backgroundBottom = height;
        int backgroundLeft = 0;

        // Draw the viewfinder mask around the framing rect.
        maskPaint.setColor(maskColor);
        // Top
        canvas.drawRect(backgroundLeft,
                backgroundTop,
                backgroundRight,
                framingRect.top,
                maskPaint);
        // Left
        canvas.drawRect(backgroundLeft,
                framingRect.top,
                framingRect.left,
                framingRect.bottom + 1,
                maskPaint);
        // Right
        canvas.drawRect(framingRect.right + 1,
                framingRect.top,
                backgroundRight,
                framingRect.bottom + 1,
                maskPaint);
        // Bottom
        canvas.drawRect(backgroundLeft,
                framingRect.bottom + 1,
                backgroundRight,
                backgroundBottom,
                maskPaint);

        framingRect = this.framingRect;

        // A stroke paint draws the outline centred on the rectangle edges, so half of its 1 dp
        // width falls inside the frame.
        if (frameLineColor != Color.WHITE) // default color
            canvas.drawRect(framingRect, frameLinePaint);

        // Draw the framing rect corners (corner cutouts in the frame rectangle)
        int cornerWidth = (int) (framingRect.width() * .07);
        int cornerLength = (int) (cornerWidth * .2); // Thickness of corner line
        // For a 600 px frame, cornerWidth is 42 (the bar length) and cornerLength is (int) 8.4 = 8
        // (the thickness). The 15 px cap only takes effect once the frame is at least 1143 px
        // wide, where cornerWidth reaches 80.
        cornerLength = Math.min(cornerLength, 15); // At most 15 px

        // Top-left corner
        canvas.drawRect(framingRect.left - cornerLength,
                framingRect.top,
                framingRect.left,
                framingRect.top + cornerWidth,
                cornerPaint); // Vertical part
        // Each vertical bar lies outside the side edge, and each horizontal bar lies outside the
        // top or bottom edge and reaches cornerLength past the corner to fill the outer square.
        // The corners are drawn after the mask, so they paint over it.
        canvas.drawRect(framingRect.left - cornerLength,
                framingRect.top - cornerLength,
                framingRect.left + cornerWidth,
                framingRect.top,
                cornerPaint); // Horizontal part
        // Top-right corner
        canvas.drawRect(framingRect.right,
                framingRect.top,
                framingRect.right + cornerLength,
                framingRect.top + cornerWidth,
                cornerPaint); // Vertical part
        canvas.drawRect(framingRect.right - cornerWidth,
                framingRect.top - cornerLength,
                framingRect.right + cornerLength,
                framingRect.top,
                cornerPaint); // Horizontal part
        // Bottom-left corner
        canvas.drawRect(framingRect.left - cornerLength,
                framingRect.bottom - cornerWidth,
                framingRect.left,
                framingRect.bottom,
                cornerPaint); // Vertical part
        canvas.drawRect(framingRect.left - cornerLength,
                framingRect.bottom,
                framingRect.left + cornerWidth,
                framingRect.bottom + cornerLength,
                cornerPaint); // Horizontal part
        // Bottom-right corner
        canvas.drawRect(framingRect.right,
                framingRect.bottom - cornerWidth,
                framingRect.right + cornerLength,
                framingRect.bottom,
                cornerPaint); // Vertical part
        float cornerRight = framingRect.right + cornerLength;
        float cornerBottom = framingRect.bottom + cornerLength;
        // With both radii at 0, this draws the same plain rectangle as the other bars.
        canvas.drawRoundRect(framingRect.right - cornerWidth,
                framingRect.bottom,
                cornerRight,
                cornerBottom,
                0f,
                0f,
                cornerPaint); // Horizontal part

        // Draw the scan line
        canvas.drawLine(framingRect.left, scanLineY, framingRect.right, scanLineY, scanLinePaint);

        //Draw the tips
        String text = getResources().getString(R.string.scan_hint);

        // textBounds.right is used below as the text width, so the glyphs' left bearing is counted
        // in it.
        textPaint.getTextBounds(text, 0, text.length(), textBounds);
        Log.d("ViewFinderView", "drawTipsText: " + textBounds + ", Width: " + getWidth());

        // x centres the text by the bounds' right edge, and y is the baseline in raw pixels, 150
        // px below the frame. For a 1080 px view with bounds.right 420 and frame bottom 1200, the
        // text is drawn at (330, 1350).
        canvas.drawText(text, (getWidth() - Math.abs(textBounds.right)) / 2f, ((float) framingRect.bottom) + 150, textPaint);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancelling ends the infinite repeat so the listener stops invalidating a detached view.
        // Nulling the field makes a later draw rebuild the animator from the frame current at that
        // time.
        if (scanAnimator != null) {
            scanAnimator.cancel();
            scanAnimator = null;
        }
    }

    /**
     * No invalidate is issued here, so the overlay appears on the next draw pass.
     */
    public void setCameraManager(CameraManager cameraManager) {
        this.cameraManager = cameraManager;
    }

    /**
     * config must be non-null. Its color getters return color resource ids, which ContextCompat
     * resolves to ARGB ints. Each call replaces every paint except textPaint, which is
     * reconfigured in place.
     */
    public void setZxingConfig(ZxingConfig config) {
        zxingConfig = config;
        cornerColor = ContextCompat.getColor(getContext(), config.getReactColor());
        // -1 means no frame line, and frameLineColor then stays Color.WHITE. A resource that
        // resolves to pure white is treated the same way, so no outline is drawn for it.
        if (config.getFrameLineColor() != -1) {
            frameLineColor = ContextCompat.getColor(getContext(), config.getFrameLineColor());
        }
        scanLineColor = ContextCompat.getColor(getContext(), config.getScanLineColor());

        // Initialization
        maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        cornerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        cornerPaint.setColor(cornerColor);
        cornerPaint.setStyle(Paint.Style.FILL);
        // 1 dp is truncated to whole pixels, so a density of 2.75 gives 2 px.
        cornerPaint.setStrokeWidth((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                1,
                getResources().getDisplayMetrics()));

        if (frameLineColor != Color.WHITE) {
            frameLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            frameLinePaint.setColor(ContextCompat.getColor(getContext(), zxingConfig.getFrameLineColor()));
            frameLinePaint.setStrokeWidth((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    1,
                    getResources().getDisplayMetrics()));
            frameLinePaint.setStyle(Paint.Style.STROKE);
        }

        scanLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // 2 dp truncated to whole pixels: 6 px at density 3.
        scanLinePaint.setStrokeWidth((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                2,
                getResources().getDisplayMetrics()));
        scanLinePaint.setStyle(Paint.Style.FILL);
        scanLinePaint.setDither(true);
        scanLinePaint.setColor(scanLineColor);

        // SP units follow the user's font scale, so the hint grows with the system text size.
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                14.f,
                getContext().getResources().getDisplayMetrics()));
        textPaint.setColor(Color.WHITE);
    }
}
