/*
 * Renders an HeObject's pattern by passing each continuous and transient event to a
 * PatternRenderer. setObject builds a RendererConfig that holds this view's two fill paints, zero
 * offsets and a duration of at least 1000, and then invalidates the view. On each draw, the
 * config's width and height are refreshed from the current view size, the renderer is created on
 * demand, and events are drawn in list order, so later events paint over earlier ones. The class
 * also holds its own transient-bar drawing and two helpers that map intensity to height and time
 * to width.
 */
package com.mitaza.app.widget.pattern;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import androidx.annotation.Nullable;

import render.PatternRenderer;

import com.mitaza.app.entity.he.HeContinuous;
import com.mitaza.app.entity.he.HeObject;
import com.mitaza.app.entity.he.HeTransient;

@Deprecated
public class PatternOverview extends View {

    private HeObject object;

    private Context mContext;
    private PatternRenderer manager;
    private PatternRenderer.RendererConfig builder;
    private Paint continuousPaint;
    private Paint transientPaint;

    public PatternOverview(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initStyle();
    }

    /**
     * Fills a bar from the event's start time to start plus duration, reaching from the intensity
     * height down to the bottom; for example height 200 and intensity 40 give a bar from y 120 to
     * y 200.
     */
    private void drawTransient(Canvas canvas, HeTransient element, boolean dark) {
        final int offset = element.getRelativeTime();
        final int offset2 = element.getRelativeTime();
        final int duration = element.getParameters().getDuration();
        final int endTime = offset2 + duration;
        final int intensity = element.getParameters().getIntensity();

        final float startX = transTime2X(offset);
        final float endX = transTime2X(endTime);
        final float startY = transIntensity2Y(intensity);
        final float endY = transIntensity2Y(0);

        float y = 0;
        // when zero intensity, draw a 10 high rect
        if (intensity == 0) {
            y = endY - 10;
        } else {
            y = startY;
        }

        canvas.drawRect(startX, y, endX, endY, transientPaint);
    }

    /**
     * Both paints are solid fills whose colors come from app resources; they are shared with the
     * renderer through the config.
     */
    private void initStyle() {
        continuousPaint = new Paint();
        continuousPaint.setStyle(Paint.Style.FILL);
        continuousPaint.setColor(mContext.getColor(2131099763));
        transientPaint = new Paint();
        transientPaint.setStyle(Paint.Style.FILL);
        transientPaint.setColor(mContext.getColor(2131099743));
    }

    @Override
    public void onDraw(Canvas canvas) {

        // Nothing is drawn until setObject has run, because builder is created only there.
        PatternRenderer.RendererConfig builder = this.builder;
        if (builder == null) {
            super.onDraw(canvas);
            return;
        }
        // Size is copied on every draw so the renderer follows resizes, and a renderer is built
        // once per config, so the first draw after setObject builds a fresh one.
        builder.width = getWidth();
        builder.height = getHeight();
        Context context = getContext();
        if (builder.renderer == null) {
            builder.renderer = new PatternRenderer(builder, context);
        }

        manager = builder.renderer;
        Log.d("PatternOverview", "onDraw: "+object+", "+(object.getPattern() != null)+", "+object.isValid());
        // Events are drawn only when the pattern is non-null and isValid passes; events of other
        // types fall through the switch without being drawn.
        if (object != null && object.getPattern() != null && object.isValid()) {
            PatternRenderer patternRenderer = manager;
            HeObject object = this.object;
            if (object.getPattern() != null && object.getPattern().size() != 0) {
                for (HeObject.HeEvent element : object.getPattern()) {
                    switch (element.getEvent().getEventType()) {
                        case CONTINUOUS:
                            patternRenderer.drawContinuous(canvas, (HeContinuous)element.getEvent(), false);
                            break;
                        case TRANSIENT:
                            patternRenderer.drawTransient(canvas, (HeTransient)element.getEvent(), false);
                            break;
                    }
                }
            }
        }
        super.onDraw(canvas);
    }

    public void setObject(HeObject object) {
        this.object = object;
        PatternRenderer.RendererConfig builder = new PatternRenderer.RendererConfig();
                builder.transientPaint = transientPaint;
                builder.continuousPaint = continuousPaint;
                builder.offsetX = 0;
                builder.offsetY = 0;
                 // The duration has a floor of 1000, so a pattern 400 long is drawn against 1000
                 // and fills only part of the width.
                 builder.duration = Math.max(object.getPatternDuration(), 1000);
        this.builder = builder;
        invalidate();
    }

    /**
     * Intensity 100 maps to the top and 0 maps to the bottom; for example height 200 and intensity
     * 75 give y = 200 * 25 / 100 = 50.
     */
    public float transIntensity2Y(int intensity) {
        float max = getHeight();
        float min = 0.0f;
        return min + ((max - min) * (100 - intensity) / 100.0f);
    }

    /**
     * Maps a time range of 60 onto the full width; for example width 300 and time 30 give x 150.
     */
    public float transTime2X(int relativeTime) {
        float timeDuration = 60.0f;
        return relativeTime * getWidth() / timeDuration;
    }
}
