/*
 * Turns haptic events into shapes on an Android Canvas. Time maps to x through pixels per unit
 * times the zoom factor scaleX, and intensity 0..100 maps to y between the canvas bottom and
 * bottomOffset. Continuous events draw as a bar plus their curve outline, and transient events as
 * a bar only. Either can use a faded paint. getRect and getIntensityChangeRect reuse the same
 * mappings to build touch areas, so changing scaleX moves drawing and hit boxes together.
 */
package app.haptic.render;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.mitaza.app.entity.he.HeContinuous;
import com.mitaza.app.entity.he.HeObject;
import com.mitaza.app.entity.he.HeTransient;

@Deprecated
public final class HapticEventRenderer {
    public final String tag = HapticEventRenderer.class.getSimpleName();
    public Bitmap cachedBitmap;
    public final int canvasHeight;
    public final float pixelsPerUnit;
    public final float minOffset;
    public final float bottomOffset;
    public final Paint basePaint, rectPaint, curvePaint, curveDimPaint;
    public final Paint transientPaint, transientDimPaint;
    public final Paint highlightPaint;
    public final Context context;
    public float scaleX;
    public final float offsetRight, offsetLeft, spacing;
    public Bitmap lastBitmap;

    // 构造器
    public HapticEventRenderer(RendererConfig config, Context context) {
        this.canvasHeight = config.canvasHeight;
        this.minOffset = config.minOffset;
        this.bottomOffset = config.bottomOffset;
        this.basePaint = config.basePaint;
        this.rectPaint = config.rectPaint;
        this.curvePaint = config.curvePaint;
        this.transientPaint = config.transientPaint;
        this.context = context;

        // Float division: totalWidth 1000 over duration 2000 gives 0.5 pixels per time unit, and
        // zooming then only needs scaleX changed.
        this.pixelsPerUnit = (float) config.totalWidth / config.duration;
        this.scaleX = 1f;

        // 半透明画笔，用于弱化显示
        this.curveDimPaint = curvePaint != null ? new Paint(curvePaint) : null;
        if (curveDimPaint != null) curveDimPaint.setAlpha(40);
        this.transientDimPaint = transientPaint != null ? new Paint(transientPaint) : null;
        if (transientDimPaint != null) transientDimPaint.setAlpha(40);
        this.highlightPaint = config.highlightPaint;

        this.offsetRight = config.offsetRight;
        this.offsetLeft = config.offsetLeft;
        this.spacing = config.spacing;
    }

    public final float toX(int timeUnit) {
        return timeUnit * pixelsPerUnit * scaleX;
    }

    // 强度 0..100 映射到纵坐标
    public final float toY(int intensity) {
        // Intensity 100 lands at bottomOffset and 0 at canvasHeight; with height 200 and offset
        // 20, intensity 50 gives 180*0.5+20 = 110.
        return (canvasHeight - bottomOffset) * (100 - intensity) / 100f + bottomOffset;
    }

    /**
     * Same mapping as toY but scales the event intensity by the curve factor p first; base 50 with
     * p 0.5 acts like intensity 25, giving 180*0.75+20 = 155 on that canvas.
     */
    public final float curveY(int baseIntensity, float p) {
        return (canvasHeight - bottomOffset) * (100f - baseIntensity * p) / 100f + bottomOffset;
    }

    public final void drawContinuous(Canvas canvas, HeContinuous event,
                               boolean dim) {
        HeContinuous.ContinuousParameters params = event.getParameters();

        int i = params.getIntensity();
        int t1 = event.getRelativeTime();
        int t2 = t1 + event.getDuration();
        float left = toX(t1);
        // Ending one pixel short keeps back-to-back events from sharing an edge.
        float right = toX(t2) - 1;
        float top = toY(i);
        float bottom = toY(0);

        // A zero-intensity event would have no height, so it gets a 10-pixel bar above the
        // baseline to stay visible.
        if (i == 0) {
            top = bottom - 10;
        }

        if (rectPaint != null) {
            canvas.drawRect(left, top, right, bottom, rectPaint);
        }

        Paint curve = (dim && curveDimPaint != null) ? curveDimPaint : curvePaint;
        drawCurve(canvas, event, i, t1, 0, curve);
    }

    public final void drawCurve(Canvas canvas, HeContinuous event, int i, int t1,
                           float offsetX, Paint paint) {
        Path path = new Path();

        // Point times are relative to the event start t1, and point intensities scale the event
        // intensity i; a point at time 0 starts a new subpath, and the others extend it in list
        // order.
        for (HeContinuous.ContinuousParameters.CurvePoint p : event.getParameters().getCurve()) {
            float x = toX(t1 + p.getTime()) + offsetX;
            float y = curveY(i, p.getIntensity());

            if (p.getTime() == 0) {
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
        }
        // close() joins the last point back to the start of the current subpath before the outline
        // is stroked or filled.
        path.close();
        canvas.drawPath(path, paint);
    }

    public final void drawTransient(Canvas canvas, HeTransient event,
                              boolean dim) {
        int t1 = event.getRelativeTime();
        int t2 = t1 + event.getParameters().getDuration();
        int i = event.getParameters().getIntensity();
        float left = toX(t1);
        float right = toX(t2) - 1;
        float top = toY(i);
        float bottom = toY(0);

        if (i == 0) {
            top = bottom - 10f;
        }

        // Transients have no curve, only the bar with the same one-pixel trim and minimum height.
        Paint paint = (dim && transientDimPaint != null) ? transientDimPaint : transientPaint;
        canvas.drawRect(left, top, right, bottom, paint);
    }

    /**
     * Unlike drawing, this box ends exactly at the event end and has no minimum height, so zero
     * intensity gives a zero-height rectangle.
     */
    public final RectF getRect(HeObject.HeEvent event) {
        int relativeTime = event.getEvent().getRelativeTime();
        int endTime = HapticPatternUtil.endTime(event);
        int i = HapticPatternUtil.eventIntensity(event);
        float left = toX(relativeTime);
        float right = toX(endTime);
        float top = toY(i);
        float bottom = toY(0);
        Log.d(tag, "getRect: left:" + left + ",top:" + top + ",right:" + right + ",bottom" + bottom);
        return new RectF(left, top, right, bottom);
    }

    public final RectF getIntensityChangeRect(HeObject.HeEvent event) {
        int t1 = event.getEvent().getRelativeTime();
        int t2 = HapticPatternUtil.endTime(event);
        int i = HapticPatternUtil.eventIntensity(event);
        float left = toX(t1);
        float right = toX(t2);
        float top = toY(i);
        float bottom = toY(0);

        // Tall events get a band 2*bottomOffset high centred on their top edge; offset 20, top 60
        // and bottom 200 give 40..80.
        if ((bottom - top) > bottomOffset) {
            bottom = top + bottomOffset;
            top = top - bottomOffset;
            Log.d(tag, "getIntensityChangeRect: left:" + left + ",top:" + top + ",right:" + right + ",bottom" + bottom);
            return new RectF(left, top, right, bottom);
        } else {
            top -= bottomOffset;
            Log.d(tag, "getIntensityChangeRect: left:" + left + ",top:" + top + ",right:" + right + ",bottom" + bottom);
            return new RectF(left, top, right, bottom);
        }
    }

    /**
     * Draws the drawable at its intrinsic size into a new ARGB_8888 bitmap that it fills
     * completely.
     */
    public final Bitmap loadBitmap(int resId) {
        Drawable drawable = ContextCompat.getDrawable(context, resId);
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
                drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bitmap);
        drawable.setBounds(0, 0, c.getWidth(), c.getHeight());
        drawable.draw(c);
        return bitmap;
    }

    /**
     * Settings holder read once by the renderer constructor; later field changes do not reach a
     * built renderer, but the Paint objects are shared by reference.
     */
    public static final class RendererConfig {
        public int totalWidth;
        public int canvasHeight;
        public float minOffset;
        public float bottomOffset;
        public Paint basePaint, rectPaint, curvePaint;
        public Paint transientPaint, highlightPaint;
        public HapticEventRenderer renderer;
        public int duration;

        public float offsetRight;
        public float offsetLeft;
        public float spacing;
    }
}
