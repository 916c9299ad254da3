/*
 * Draws an editable timeline of haptic events held in an HeObject's pattern list, and applies
 * touch-driven edits to that list. The caller supplies the data through setObject and the selected
 * index through setSelected. onDraw draws millisecond grid lines, draws every event through the
 * HapticEventRenderer it keeps in manager, and draws handles around the selected event. The hit
 * tests and the pixel-based edit methods read geometry from manager, so onDraw must have run at
 * least once before they are called. The edit methods move, resize, copy or insert events,
 * clamping or shifting relative times against eventMinInterval and maxDuration.
 */
package com.mitaza.app.widget.pattern;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.google.gson.GsonBuilder;
import com.mitaza.app.R;
import com.mitaza.app.entity.he.HeContinuous;
import com.mitaza.app.entity.he.HeObject;
import com.mitaza.app.entity.he.HeTransient;

import app.haptic.render.GsonExclusionStrategy;
import app.haptic.render.HapticEventRenderer;
import app.haptic.render.HapticPatternUtil;
import haptic.HeGsonHolder;

import app.json.adapter.HapticEventTypeAdapter;
import app.json.adapter.NullSafeStringAdapter;
import app.json.adapter.RuntimeTypeFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

@Deprecated
public class PatternView extends View {

    /**
     * Uses the runtime class's simple name, so a subclass logs under its own name.
     */
    private final String TAG = getClass().getSimpleName();
    private Paint selectBorderPaint;
    private Paint backgroudPaint;
    private Paint transientPaint, linePaint, continuousPaint;
    /**
     * Height of the handle band drawn above the selected event; onDraw passes it to the renderer
     * as bottomOffset.
     */
    private float changerWidth;
    private HeObject object;
    /**
     * Index into the pattern list of the selected event, or -1 when nothing is selected.
     */
    private int selected;
    //间距
    private int divider;
    /**
     * Upper bound, in ms, for event end times; it also sets the view width and how far the grid
     * lines run.
     */
    private int maxDuration;
    private int eventMinInterval;
    private int ctsMaxDutaion;
    private int ctsMinDutaion;
    //每毫秒多少像素
    private float pixelPerMs;
    /**
     * Horizontal zoom; it multiplies pixelPerMs for the grid and is copied into the renderer's
     * scaleX by updateFactor.
     */
    private float factor;
    private float thumbSize;
    private float thumbPenWidth;
    private float radius;
    private Paint thumbPaint;
    /**
     * Only assigned in onDraw; every method that reads it depends on a prior draw.
     */
    private HapticEventRenderer manager;

    public PatternView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, @Nullable AttributeSet attrs) {
        TypedArray typedAttr = context.obtainStyledAttributes(attrs, R.styleable.PatternView);
        // The border width falls back to 1dp and the handle height to 15dp when the layout does
        // not set them.
        int selectedBorderWidth = (int) typedAttr.getDimension(R.styleable.PatternView_lineWidth, Math.round(1f * context.getResources().getDisplayMetrics().density));
        int lineColor = typedAttr.getColor(R.styleable.PatternView_lineColor, context.getColor(R.color.light_cyan_20));
        changerWidth = typedAttr.getDimension(R.styleable.PatternView_changerWidth, Math.round(15f * context.getResources().getDisplayMetrics().density));
        typedAttr.recycle();

        selectBorderPaint = new Paint();
        selectBorderPaint.setStyle(Paint.Style.STROKE);
        selectBorderPaint.setColor(context.getColor(R.color.white));
        selectBorderPaint.setStrokeWidth(selectedBorderWidth);

        continuousPaint = new Paint();
        continuousPaint.setStyle(Paint.Style.FILL);
        continuousPaint.setColor(context.getColor(R.color.pink));

        backgroudPaint = new Paint();
        backgroudPaint.setStyle(Paint.Style.FILL);
        backgroudPaint.setColor(context.getColor(R.color.cyan));


        transientPaint = new Paint();
        transientPaint.setStyle(Paint.Style.FILL);
        transientPaint.setColor(context.getColor(R.color.yellow_50));

        linePaint = new Paint();
        linePaint.setStyle(Paint.Style.FILL);
        linePaint.setColor(lineColor);
        linePaint.setStrokeWidth(selectedBorderWidth);


        // thumbSize, thumbPenWidth and radius are passed into the renderer config as offsetLeft,
        // offsetRight and spacing.
        thumbSize = 14f * context.getResources().getDisplayMetrics().density;
        thumbPenWidth = 3f * context.getResources().getDisplayMetrics().density;

        thumbPaint = new Paint();
        thumbPaint.setStyle(Paint.Style.FILL);
        thumbPaint.setColor(context.getColor(R.color.hightlighter_color));
        thumbPaint.setStrokeWidth(thumbPenWidth);
        thumbPaint.setStrokeCap(Paint.Cap.ROUND);

        radius = 10f * context.getResources().getDisplayMetrics().density;

        factor = 1f;
        // 3 px per ms at factor 1, so one second of pattern spans 3000 px before zoom.
        pixelPerMs = 3;
        selected = -1;

        maxDuration = context.getResources().getInteger(R.integer.pattern_max_duration);
        eventMinInterval = context.getResources().getInteger(R.integer.event_min_interval);
        ctsMaxDutaion = context.getResources().getInteger(R.integer.ctsMaxDutaion);
        ctsMinDutaion = context.getResources().getInteger(R.integer.ctsMinDutaion);
        // Grid lines fall every 100 ms until setDivider changes this.
        divider = 100;
    }


    /**
     * Converts a horizontal drag in pixels into a time delta. For example, with pixelsPerUnit 3
     * and scaleX 2, a 30 px drag becomes round(30 / 6) = 5 ms. It then delegates to the int
     * overload for the selected event.
     */
    public int changeDuration(float distance, List<Float> ratios) {
        int delta = Math.round(distance / (manager.pixelsPerUnit * manager.scaleX));
        return changeDuration(delta, ratios);
    }

    /**
     * Adds delte to the selected event's frequency, clamped to 0..100, and returns the value
     * actually stored. A continuous event only changes its frequency. For a transient event the
     * frequency also fixes the duration, so the extra time has to fit before the next event or
     * before maxDuration.
     */
    public int changeFrequency(int delte) {
        HeObject.HeEvent event = object.getPattern().get(selected);
        int current = HapticPatternUtil.eventFrequency(event);
        int target = current + delte;
        if (target < 0) {
            target = 0;
        } else if (target > 100) {
            target = 100;
        }
        Log.d(TAG, "changeFrequency: current:" + current + ",dest=" + target);

        // No change is needed, so the transient room checks are skipped.
        if (target == current) {
            return target;
        }
        switch (event.getEvent().getEventType()) {
            case CONTINUOUS:
                ((HeContinuous) event.getEvent()).getParameters().setFrequency(target);
                break;
            case TRANSIENT:
                // The transient event's new duration comes from frequencyToLevel, and dDir is how
                // much longer it gets.
                int targetDuration = HapticPatternUtil.frequencyToLevel(target);
                int oldDuration = HapticPatternUtil.eventDuration(event);
                int dDir = targetDuration - oldDuration;
                if (selected < object.getPattern().size() - 1) {
                    HeObject.HeEvent next = object.getPattern().get(selected + 1);
                    // Free time between this event's end and the earliest allowed start of the
                    // next one. For example, an end at 300, a next start at 400 and an interval of
                    // 20 give a room of 80.
                    int room = next.getEvent().getRelativeTime() - eventMinInterval - HapticPatternUtil.eventEndTime(event);
                    Log.d(TAG, "changeFrequency:room:" + room);
                    // When the growth exceeds the room, all later events are pushed right by the
                    // shortfall. With room 80 and dDir 100 they move by 20, unless that would push
                    // the last event's end past maxDuration, in which case nothing changes and
                    // current is returned.
                    if (room < dDir) {
                        int d = dDir - room;
                        Log.d(TAG, "changeFrequency: d:" + d);
                        if (d > 0) {
                            if (HapticPatternUtil.eventEndTime(object.getPattern().get(object.getPattern().size() - 1)) + d > maxDuration) {
                                return current;
                            }
                            for (int i = selected + 1; i < object.getPattern().size(); i++) {
                                HeObject.HeEvent tmpEvent = object.getPattern().get(i);
                                tmpEvent.getEvent().setRelativeTime(tmpEvent.getEvent().getRelativeTime() + d);
                            }
                        }
                    }
                } else {
                    // For the last event the only limit is maxDuration; if the growth does not
                    // fit, the old frequency is kept.
                    int max = maxDuration - HapticPatternUtil.eventEndTime(event);
                    Log.d(TAG, "changeFrequency:room:" + max);
                    if (max < dDir) {
                        ((HeTransient) event.getEvent()).getParameters().setFrequency(current);
                        return current;
                    }
                }
                ((HeTransient) event.getEvent()).getParameters().setFrequency(target);
                break;
            default:
                break;
        }


        return target;
    }

    /**
     * Turns a vertical drag into an intensity delta as a percentage of the drawable height. For
     * example, a canvasHeight of 300 with a bottomOffset of 40 leaves 260 px, so a 130 px drag
     * gives 50.
     */
    public int changeIntensity(float distance) {
        int delta = Math.round(distance / (manager.canvasHeight - manager.bottomOffset) * 100);
        Log.d(TAG, "changeIntensity: distance=" + distance + ",delta=" + delta);
        return changeIntensity(delta);
    }

    /**
     * Inserts a deep copy of the event at position directly after it, and shifts later events
     * right so the copy fits.
     */
    public void copy(int position) {
        // The shared Gson instances are built once, on the first copy; HeGsonHolder.instance
        // serves as the marker that this has been done.
        if (HeGsonHolder.instance == null) {
            HeGsonHolder.instance = new HeGsonHolder();
            new TreeMap<>();
            RuntimeTypeFactory typeFactory = new RuntimeTypeFactory<>();
            typeFactory.registerSubtype(HeTransient.class, "transient");
            typeFactory.registerSubtype(HeContinuous.class, "continuous");

            HeGsonHolder.prettyGson = new GsonBuilder()
                    .setPrettyPrinting()
                    .serializeNulls().registerTypeAdapter(HeObject.HeEvent.HeHapticEvent.HeEventType.class, new HapticEventTypeAdapter())
                    .registerTypeAdapter(String.class, new NullSafeStringAdapter())
                    .addSerializationExclusionStrategy(new GsonExclusionStrategy())
                    .create();

            // This parser registers the runtime type factory with the "transient" and "continuous"
            // labels, so parsing recreates the concrete event subtype.
            HeGsonHolder.gson = new GsonBuilder()
                    .serializeNulls()
                    .registerTypeAdapter(HeObject.HeEvent.HeHapticEvent.HeEventType.class, new HapticEventTypeAdapter())
                    .registerTypeAdapter(String.class, new NullSafeStringAdapter())
                    .registerTypeAdapterFactory(typeFactory)
                    .create();
        }
        HeObject.HeEvent srouceEvent = object.getPattern().get(position);
        // A JSON round trip yields an independent object, so edits to the copy do not touch the
        // source event.
        String json = HeGsonHolder.prettyGson.toJson(srouceEvent);
        HeObject.HeEvent targetEvent = HeGsonHolder.gson.fromJson(json, HeObject.HeEvent.class);
        // The copy starts one source duration plus eventMinInterval after the source start. For
        // example, a start at 100, a duration of 200 and an interval of 20 put the copy at 320;
        // every later event moves by the same 220 to keep its gap.
        int start = targetEvent.getEvent().getRelativeTime();
        int delta;
        if (targetEvent.getEvent().getEventType() == HeObject.HeEvent.HeHapticEvent.HeEventType.CONTINUOUS) {
            delta = eventMinInterval + ((HeContinuous) targetEvent.getEvent()).getDuration();
        } else {
            delta = eventMinInterval + ((HeTransient) targetEvent.getEvent()).getParameters().getDuration();
        }
        targetEvent.getEvent().setRelativeTime(start + delta);
        for (int i = position + 1; i < object.getPattern().size(); i++) {
            object.getPattern().get(i).getEvent().setRelativeTime(object.getPattern().get(i).getEvent().getRelativeTime() + delta);
        }
        object.getPattern().add(position + 1, targetEvent);
    }


    public int getSelected() {
        return selected;
    }

    /**
     * Inserts event after index position and shifts every later event by the new event's duration
     * plus eventMinInterval. For example, if the event at position ends at 500 with an interval of
     * 20, the new event starts at 520, and with a duration of 100 all later events move by 120.
     */
    public void insert(int position, HeObject.HeEvent event) {
        // With -1 the event keeps its own relative time and is added at index 0, so the shift loop
        // moves every existing event.
        if (position != -1) {
            HeObject.HeEvent HeObjectEvent = object.getPattern().get(position);
            int startTime = HapticPatternUtil.eventEndTime(HeObjectEvent) + eventMinInterval;
            event.getEvent().setRelativeTime(startTime);
        }
        int delta = HapticPatternUtil.eventDuration(event) + eventMinInterval;
        for (int i = position + 1; i < object.getPattern().size(); i++) {
            object.getPattern().get(i).getEvent().setRelativeTime(object.getPattern().get(i).getEvent().getRelativeTime() + delta);
        }
        object.getPattern().add(position + 1, event);
    }

    /**
     * With jsonIndex -1 the event is appended after the last event, starting eventMinInterval
     * after its end, or at 0 when the list is empty. Otherwise the event takes over the start time
     * of the event at jsonIndex and is placed before it.
     */
    public void insertForTail(int jsonIndex, HeObject.HeEvent event) {
        HeObject.HeEvent HeObjectEvent;
        int start = 0;
        if (jsonIndex == -1) {
            jsonIndex = object.getPattern().size() - 1;
            if (jsonIndex == -1) {
                start = 0;
            } else {
                HeObjectEvent = object.getPattern().get(jsonIndex);
                start = HapticPatternUtil.eventEndTime(HeObjectEvent) + eventMinInterval;
            }
            event.getEvent().setRelativeTime(start);
            object.getPattern().add(jsonIndex + 1, event);
        } else {
            HeObjectEvent = object.getPattern().get(jsonIndex);
            start = HeObjectEvent.getEvent().getRelativeTime();
            event.getEvent().setRelativeTime(start);
            // The shift starts at jsonIndex itself, so the displaced event and everything after it
            // move right by the inserted duration plus eventMinInterval.
            int delta = HapticPatternUtil.eventDuration(event) + eventMinInterval;
            for (int i = jsonIndex; i < object.getPattern().size(); i++) {
                HeObject.HeEvent.HeHapticEvent transientEvent = object.getPattern().get(i).getEvent();
                transientEvent.setRelativeTime(transientEvent.getRelativeTime() + delta);
            }

            object.getPattern().add(jsonIndex, event);
        }
    }


    /**
     * Tests whether a touch lands on the duration handle of the selected event; transient events
     * have no such handle.
     */
    public boolean isChangeDuration(float x, float y) {
        if (selected == -1) {
            return false;
        }
        if (selected > object.getPattern().size() - 1) {
            return false;
        }
        HeObject.HeEvent event = object.getPattern().get(selected);
        HeObject.HeEvent.HeHapticEvent.HeEventType eventType = event.getEvent().getEventType();
        RectF rect;
        if (eventType == HeObject.HeEvent.HeHapticEvent.HeEventType.TRANSIENT) {
            return false;
        } else if (HapticPatternUtil.isContinuous(event)) {
            // Handle area on the right edge of the continuous event
            HeContinuous ce = (HeContinuous) event.getEvent();
            int start = ce.getRelativeTime();
            int intensity = ce.getParameters().getIntensity();
            int end = ce.getDuration() + start;
            float left = manager.timeToX(start);
            float right = manager.timeToX(end);
            float top = manager.intensityToY(intensity);
            float bottom = manager.intensityToY(0);
            float changerHeight = manager.bottomOffset;
            // The handle is the right-hand strip, two handle heights wide, reaching one handle
            // height above the top of the event. For example, with left 100, right 400 and a
            // handle height of 20 it spans x 360..400. An event narrower than that uses its whole
            // width.
            float handleWidth = 2f * changerHeight;
            rect = right > handleWidth + left
                    ? new RectF(right - handleWidth, top - changerHeight, right, bottom)
                    : new RectF(left, top - changerHeight, right, bottom);
        } else {
            rect = null;
        }
        return rect.contains(x, y);
    }


    /**
     * Like the other hit tests, it returns false when nothing is selected or the stored index is
     * past the end of the list, then asks the renderer for the intensity handle rectangle.
     */
    public boolean isChangeIntensity(float x, float y) {
        if (selected == -1) {
            return false;
        }
        if (selected > object.getPattern().size() - 1) {
            return false;
        }
        HeObject.HeEvent event = object.getPattern().get(selected);
        RectF rect = manager.getIntensityChangeRect(event);
        return rect.contains(x, y);
    }

    public boolean isSelectEvent(float x, float y) {
        if (selected == -1) {
            return false;
        }
        if (selected > object.getPattern().size() - 1) {
            return false;
        }
        HeObject.HeEvent event = object.getPattern().get(selected);
        RectF rect = manager.getRect(event);
        return rect.contains(x, y);
    }


    /**
     * Converts a horizontal drag in pixels into a time delta using the same scale as
     * changeDuration, then moves the selected event.
     */
    public int moveEvent(float distance) {
        int delta = Math.round(distance / (manager.pixelsPerUnit * manager.scaleX));
        Log.d(TAG, "moveEvent: delte=" + delta);
        return moveEvent(delta);
    }

    @Override
    public void onDraw(Canvas canvas) {
        HapticEventRenderer.RendererConfig config = new HapticEventRenderer.RendererConfig();
        config.basePaint = selectBorderPaint;
        config.rectPaint = backgroudPaint;
        config.transientPaint = transientPaint;
        config.curvePaint = continuousPaint;
        // The renderer config carries the view size and this view's paints and dimensions; the
        // resulting renderer is kept in manager for the hit tests and edit methods.
        config.totalWidth = getWidth();
        config.canvasHeight = getHeight();
        config.minOffset = 0;
        config.bottomOffset = changerWidth;
        config.duration = maxDuration;
        config.highlightPaint = thumbPaint;
        config.offsetLeft = thumbSize;
        config.offsetRight = thumbPenWidth;
        config.spacing = radius;
        Context context = getContext();
        if (config.renderer == null) {
            config.renderer = new HapticEventRenderer(config, context);
        }

        manager = config.renderer;
        int i = 0;
        // Vertical grid lines are drawn every divider ms. With divider 100, pixelPerMs 3 and
        // factor 1 they fall 300 px apart.
        while (i < maxDuration) {

            float offsetLeft = i * pixelPerMs * factor;
            canvas.drawLine(offsetLeft, 0, offsetLeft, getHeight(), linePaint);
            i += divider;
        }

        if (object.getPattern() != null && object.getPattern().size() != 0) {
            for (int j = 0; j < object.getPattern().size(); j++) {
                HeObject.HeEvent event = object.getPattern().get(j);
                switch (event.getEvent().getEventType()) {
                    case TRANSIENT:
                        // The last argument is false only for the selected event, so the renderer
                        // can draw it differently from the rest.
                        manager.drawTransient(canvas, (HeTransient) event.getEvent(), j != selected);
                        break;
                    case CONTINUOUS:
                        manager.drawContinuous(canvas, (HeContinuous) event.getEvent(), j != selected);
                        break;
                    default:
                        break;
                }
            }
        }
        // Draws the selected event's handles: an outlined shape from the handle band down to the
        // baseline, a filled band above the event for intensity, and for continuous events a
        // filled strip on the right for duration.
        if (this.selected != -1) {
            // Handles of the selected event: intensity on top, duration on the right
            HeObject.HeEvent event = object.getPattern().get(selected);
            int start = event.getEvent().getRelativeTime();
            int end = HapticPatternUtil.eventEndTime(event);
            int intensity = HapticPatternUtil.eventIntensity(event);
            float left = manager.timeToX(start);
            float right = manager.timeToX(end);
            float top = manager.intensityToY(intensity);
            float bottom = manager.intensityToY(0);
            Paint borderPaint = manager.borderPaint;
            borderPaint.setStyle(Paint.Style.STROKE);
            Path path = new Path();
            float changerHeight = manager.bottomOffset;
            float handleTop = top - changerHeight;
            float cornerRadius = manager.cornerRadius;
            float cornerEnd = handleTop + cornerRadius;
            path.moveTo(left, cornerEnd);
            float width = right - left;
            float twoRadius = cornerRadius * 2f;
            // The top corners are rounded only when the event is wider than two corner radii; a
            // narrower event gets a single curve that peaks at its midpoint.
            if (width > twoRadius) {
                path.quadTo(left, handleTop, left + cornerRadius, handleTop);
                path.lineTo(right - cornerRadius, handleTop);
            } else {
                path.quadTo(left, handleTop, (right + left) / 2f, handleTop);
            }
            path.quadTo(right, handleTop, right, cornerEnd);
            path.lineTo(right, bottom);
            path.lineTo(left, bottom);
            path.close();
            canvas.drawPath(path, borderPaint);
            // The renderer's borderPaint style is switched here, so the outline and the filled
            // band share one paint object.
            borderPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            Path fillPath = new Path();
            fillPath.moveTo(left, cornerEnd);
            if (width > twoRadius) {
                fillPath.quadTo(left, handleTop, left + cornerRadius, handleTop);
                fillPath.lineTo(right - cornerRadius, handleTop);
            } else {
                fillPath.quadTo(left, handleTop, (right + left) / 2f, handleTop);
            }
            fillPath.quadTo(right, handleTop, right, cornerEnd);
            // The filled path stops at top rather than bottom, so only the handle band above the
            // event is filled.
            fillPath.lineTo(right, top);
            fillPath.lineTo(left, top);
            fillPath.close();
            canvas.drawPath(fillPath, borderPaint);
            if (HapticPatternUtil.isContinuous(event)) {
                borderPaint.setStyle(Paint.Style.FILL_AND_STROKE);
                if (right > left + changerHeight) {
                    canvas.drawRect(right - changerHeight, top, right, bottom, manager.borderPaint);
                } else {
                    canvas.drawRect(left, top, right, bottom, manager.borderPaint);
                }
            }
            float thumbLength = manager.thumbLength;
            // The intensity grip is thumbLength long and centred when the event is more than five
            // grips wide; otherwise it covers the middle fifth of the event, from 40% to 60% of
            // its width.
            if (width * 0.2f > thumbLength) {
                float centerX = width / 2f + left;
                float halfThumb = thumbLength / 2f;
                float thumbY = top - changerHeight / 2f;
                canvas.drawLine(centerX - halfThumb, thumbY, halfThumb + centerX, thumbY, manager.thumbPaint);
            } else {
                float thumbY = top - changerHeight / 2f;
                canvas.drawLine(width * 0.4f + left, thumbY, width * 0.6f + left, thumbY, manager.thumbPaint);
            }
            if (HapticPatternUtil.isContinuous(event)) {
                float thumbX = width > changerHeight ? right - changerHeight / 2f : (right + left) / 2f;
                // The stroke width is capped at the event width so the vertical grip does not
                // spill outside a thin event. The renderer's thumbPaint keeps this width after the
                // draw.
                float strokeWidth = Math.min(manager.thumbStrokeWidth, width);
                manager.thumbPaint.setStrokeWidth(strokeWidth);
                float height = bottom - top + changerHeight;
                // Like the horizontal grip, the vertical one is centred at thumbLength when the
                // height allows, and otherwise covers 40% to 60% of the height measured up from
                // the bottom.
                if (0.2f * height > thumbLength) {
                    float centerY = bottom - height / 2f;
                    float halfThumb = thumbLength / 2f;
                    canvas.drawLine(thumbX, centerY - halfThumb, thumbX, halfThumb + centerY, manager.thumbPaint);
                } else {
                    canvas.drawLine(thumbX, bottom - 0.4f * height, thumbX, bottom - height * 0.6f, manager.thumbPaint);
                }
            }
        }


        super.onDraw(canvas);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        // The width follows the full timeline length at the current zoom. For example, a
        // maxDuration of 1000 at 3 px/ms and factor 1 gives 3000 px.
        layoutParams.width = Math.round(maxDuration * pixelPerMs * factor);

        setLayoutParams(layoutParams);
    }

    /**
     * 根据当前点击位置查找Haptic事件
     */
    public int select(float x, float y) {
        // Returns the first event, in list order, whose body or intensity handle contains the
        // point, or -1 if none does.
        for (int i = 0; i < object.getPattern().size(); i++) {
            HeObject.HeEvent event = object.getPattern().get(i);
            RectF rect = manager.getRect(event);
            RectF changeIntensity = manager.getIntensityChangeRect(event);
            if (rect.contains(x, y) || changeIntensity.contains(x, y)) {
                return i;
            }
        }
        return -1;
    }


    public void setDivider(int divider) {
        this.divider = divider;
    }

    public void setObject(HeObject object) {
        this.object = object;
    }

    public void setSelected(int selected) {
        this.selected = selected;
    }


    /**
     * The zoom is stored here for the grid and copied into the renderer, whose scaleX feeds the
     * pixel-to-time conversions.
     */
    public void updateFactor(float factor) {
        this.factor = factor;
        this.manager.scaleX = factor;
    }

    /**
     * Resizes the selected continuous event by delte and rescales its curve point times. ratios
     * must hold one fraction of the duration per curve segment, that is one fewer entry than the
     * curve has points. The last point is always set to the final duration, which absorbs
     * rounding.
     */
    public int changeDuration(int delte, List<Float> ratios) {
        HeObject.HeEvent event = object.getPattern().get(selected);
        int oldDuration = HapticPatternUtil.eventDuration(event);
        HeContinuous ce = ((HeContinuous) event.getEvent());
        List<HeContinuous.ContinuousParameters.CurvePoint> curve = ce.getParameters().getCurve();
        int target = oldDuration + delte;
        // When growing, the event's last position caps it at ctsMaxDutaion and at the time left
        // before maxDuration. Otherwise the cap is the gap up to eventMinInterval before the next
        // event's start.
        if (delte > 0) {
            int max = ctsMaxDutaion;
            if (selected == object.getPattern().size() - 1) {
                int maxTmp = maxDuration - ce.getRelativeTime();
                max = Math.min(maxTmp, max);
            } else {
                int next = selected + 1;
                HeObject.HeEvent nextEvent = object.getPattern().get(next);
                int nextTime = nextEvent.getEvent().getRelativeTime();
                int limit = nextTime - eventMinInterval;
                max = limit - ce.getRelativeTime();
            }
            Log.d(TAG, "changeDuration: max=" + max);

            if (target > max) {
                target = max;
            }
            Log.d(TAG, "changeDuration: target=" + target);
            ce.setDuration(target);
            curve.get(0).setTime(0);
            // Each segment gets its ratio of the new duration. For example, a target of 150 with
            // ratios [0.5, 0.5] puts the points at 0, 75 and 150.
            for (int j = 1; j < curve.size(); j++) {
                int d = Math.round(ratios.get(j - 1) * target);
                Log.d(TAG, "changeDuration: t=" + d);
                curve.get(j).setTime(curve.get(j - 1).getTime() + d);
            }
        } else {

            if (target < ctsMinDutaion) {
                target = ctsMinDutaion;
            }
            Log.d(TAG, "changeDuration: target=" + target);
            ce.setDuration(target);
            Log.d(TAG, "ratio:" + ratios.toString());
            Log.d(TAG, "curve.size():" + curve.size());
            curve.get(0).setTime(0);
            float ratioTmp = 1f;
            int left = target;
            List<Boolean> useLimitList = new ArrayList<>();
            List<Integer> deltaList = new ArrayList<>();
            for (int j = 0; j < ratios.size(); j++) {
                int t = Math.round(ratios.get(j) * target);
                boolean useLimit = false;
                // When shrinking, no segment may drop below 1 ms; segments that round to 1 or less
                // are pinned to 1.
                if (t <= 1) {
                    t = 1;
                    useLimit = true;
                }
                useLimitList.add(useLimit);
                deltaList.add(t);
            }
            Log.d(TAG, "useLimitList:" + useLimitList.toString());
            Log.d(TAG, "deltaList:" + deltaList.toString());

            // The pinned segments' time and ratio are removed from the budget, so the rest can be
            // rescaled to fill what remains.
            for (int j = 0; j < ratios.size(); j++) {

                if (useLimitList.get(j)) {

                    Integer t = deltaList.get(j);
                    left -= t;
                    ratioTmp -= ratios.get(j);
                }
            }

            for (int j = 0; j < ratios.size(); j++) {
                float r = ratios.get(j);
                Integer t = deltaList.get(j);
                if (!useLimitList.get(j)) {
                    // Example: a target of 10 with ratios [0.05, 0.95] pins the first segment to
                    // 1, leaving 9 ms and a ratio of 0.95. The second segment becomes round(0.95 /
                    // 0.95 * 9) = 9, giving points 0, 1 and 10.
                    t = Math.round((r / ratioTmp) * left);
                }
                curve.get(j + 1).setTime(curve.get(j).getTime() + t);
            }
        }
        curve.get(curve.size() - 1).setTime(target);
        return target;
    }

    /**
     * Clamps the new intensity to 0..100 and writes it to the event's concrete parameters; unlike
     * frequency, intensity does not affect timing.
     */
    public int changeIntensity(int delte) {
        HeObject.HeEvent event = object.getPattern().get(selected);
        int current = HapticPatternUtil.eventIntensity(event);
        int target = current + delte;
        if (target < 0) {
            target = 0;
        } else if (target > 100) {
            target = 100;
        }
        Log.d(TAG, "changeIntensity: current:" + current + ",dest=" + target);
        switch (event.getEvent().getEventType()) {
            case CONTINUOUS:
                ((HeContinuous) event.getEvent()).getParameters().setIntensity(target);
                break;
            case TRANSIENT:
                ((HeTransient) event.getEvent()).getParameters().setIntensity(target);
                break;
            default:
                break;
        }
        return target;
    }

    /**
     * Moves the selected event by delta ms, clamped between the previous event's end plus the
     * interval and the next event's start minus the interval minus this event's duration.
     */
    public int moveEvent(int delta) {
        HeObject.HeEvent event = object.getPattern().get(selected);
        int start = event.getEvent().getRelativeTime();
        int duration = HapticPatternUtil.eventDuration(event);
        // 1.先判断min和max。
        // min是前一个event的结束时间+间隔。
        // max是后一个event的发起时间-间隔
        int min = 0;
        int max = 0;

        if (selected < 1) {
            min = 0;
        } else {
            HeObject.HeEvent previous = object.getPattern().get(selected - 1);
            int previousEnd = HapticPatternUtil.eventEndTime(previous);
            min = previousEnd + eventMinInterval;
        }
        if (selected == object.getPattern().size() - 1) {
            // The last event may end at maxDuration at most.
            max = maxDuration;
        } else {

            HeObject.HeEvent next = object.getPattern().get(selected + 1);
            int nextTime = next.getEvent().getRelativeTime();
            max = nextTime - eventMinInterval;
        }
        // The bounds are converted from end times into start times. For example, a next start of
        // 500, an interval of 20 and a duration of 100 give a max of 380, so a start of 300 moved
        // by 100 stops at 380.
        max -= duration;
        Log.d(TAG, "moveEvent: min=" + min + ",max=" + max);
        int target = start + delta;
        // The upper bound is checked first, so if max ends up below min the result is max.
        if (target > max) {
            target = max;
        } else if (target < min) {
            target = min;
        }
        event.getEvent().setRelativeTime(target);
        return target;
    }
}
