/*
 * Draws a narrow vertical scale with a "100" label at a configurable top offset, a "0" label at
 * the bottom, and four short tick marks at the right edge that split the span between them evenly.
 * Sizes and colors come from XML attributes read once in the constructor, and the paints are built
 * from them afterwards. On layout, the view's drawing area is registered as excluded from system
 * gestures on Android 10 and later. During measurement, the layout width is raised to at least the
 * value given to setSystemGestureLeft.
 */
package com.mitaza.app.widget.pattern;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.mitaza.app.R;

import java.util.ArrayList;
import java.util.List;

public class IntensityRuler extends View {

    private Paint linePaint;
    private Paint textPaint;

    private int width;
    private int height;
    private float lineWidth;
    private float textSize;
    /**
     * Tick length, fixed at three density-independent pixels in initStyle.
     */
    private float length;
    /**
     * Y position of the top of the scale, which is where the "100" label sits.
     */
    private float maxLinePos;
    private int lineColor;
    private int maxColor;
    private int intensityColor;
    /**
     * Minimum layout width that onMeasure enforces, in pixels.
     */
    private int systemGestureLeft;
    /**
     * Holds the single exclusion rectangle handed to the system; it is filled on the first layout
     * only.
     */
    List<Rect> exclusionRects = new ArrayList<>();
    Rect rect = new Rect();


    public IntensityRuler(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // initStyle must run before initPaint, because the paints copy the width, size and colors
        // that initStyle reads.
        initStyle(context, attrs);
        initPaint();
    }

    private void initPaint() {
        linePaint = new Paint();
        linePaint.setStyle(Paint.Style.FILL);
        linePaint.setColor(lineColor);
        linePaint.setStrokeWidth(lineWidth);

        textPaint = new Paint();
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(textSize);
        textPaint.setColor(intensityColor);
        textPaint.setTextAlign(Paint.Align.RIGHT);
    }

    private void initStyle(Context context, @Nullable AttributeSet attrs) {

        // Attributes are read by index within the styleable; missing ones fall back to a 1dp line,
        // 10sp text and a 45dp top offset.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.IntensityRuler);
        lineWidth = typedArray.getDimension(2,
                Math.round(context.getResources().getDisplayMetrics().density * 1));
        textSize = typedArray.getDimension(3,
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                        10, getContext().getResources().getDisplayMetrics()));
        maxLinePos = typedArray.getDimension(5,
                Math.round(context.getResources().getDisplayMetrics().density * 45));

        lineColor = typedArray.getColor(0,
                context.getColor(2131099754));
        maxColor = typedArray.getColor(4,
                context.getColor(2131099754));
        intensityColor = typedArray.getColor(1,
                context.getColor(2131099765));

        typedArray.recycle();

        length = context.getResources().getDisplayMetrics().density * 3;

    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        width = getWidth();
        height = getHeight();
        float descent = textPaint.getFontMetrics().bottom;

        linePaint.setColor(maxColor);

        // The span below the top offset is cut into five parts, and only the four inner boundaries
        // get ticks; for example height 245 and maxLinePos 45 give div 40 and ticks at 85, 125,
        // 165 and 205.
        float div = (height - maxLinePos) / 5.0f;

        for (int i = 1; i < 5; i++) {
            linePaint.setColor(lineColor);
            canvas.drawLine(width - length, maxLinePos + div * i, width, maxLinePos + div * i, linePaint);
        }

        Log.d("IntensityRuler", "height:"+height+"maxLinePos:"+maxLinePos);

        // With right-aligned text, both labels end 5px inside the right edge, with baselines 5px
        // above the top offset and 5px above the bottom.
        canvas.drawText("100", width - 5, maxLinePos - 5, textPaint);
        canvas.drawText("0", width - 5, height - 5, textPaint);
    }


    public void setSystemGestureLeft(int gestureLeft) {
        systemGestureLeft = gestureLeft;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        ViewGroup.LayoutParams params = getLayoutParams();
        // MATCH_PARENT and WRAP_CONTENT are negative constants, so they are replaced whenever
        // systemGestureLeft is positive; setLayoutParams requests a new layout for the change.
        if (params.width < systemGestureLeft) {
            params.width = systemGestureLeft;
            setLayoutParams(params);
        }
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        width = getWidth();
        height = getHeight();
        // The rect object is filled only on the first layout, so the exclusion keeps the bounds
        // the view had at that time.
        if (exclusionRects.isEmpty()) {
            getDrawingRect(rect);
            exclusionRects.add(rect);
        }

        // setSystemGestureExclusionRects exists only from API level 29.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            setSystemGestureExclusionRects(exclusionRects);
        }
        super.onLayout(changed, left, top, right, bottom);
    }

}
