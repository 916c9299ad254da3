/*
 * Draws a preview of the leading events of an HeObject (at most 16) inside a time window that
 * starts at the first event's time and spans at most 3000. setObject computes the start time, the
 * number of events to show and the window span, and it allocates one Path slot per shown event.
 * onDraw then walks those events, drawing transients as solid bars and continuous events as filled
 * curve shapes. The horizontal gradient of each curve shape follows the frequency of its curve
 * points. Time maps to x over mDuration and intensity maps to y over the view height.
 */
package com.mitaza.app.widget.pattern;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import app.haptic.render.HapticPatternUtil;

import com.mitaza.app.entity.he.HeContinuous;
import com.mitaza.app.entity.he.HeObject;
import com.mitaza.app.entity.he.HeTransient;

import java.util.ArrayList;
import java.util.List;

public class PatternOverview2 extends View {

	private static final String TAG = "PatternOverview2";
	private final Paint mContinuousPaint;
	private final Paint mTransientPaint;
	private HeObject mHeObject;
	private final ArrayList<Path> mPaths = new ArrayList<>();
	/**
	 * Gradient stops shared by every continuous event and overwritten by each drawCurve call,
	 * where curve point i writes colors[i]; positions keeps its defaults except the first pc-1
	 * entries, so a four-point curve keeps the final 1.0 stop.
	 */
	private final int[] colors = new int[]{0, 0, 0, 0};
	private final float[] positions = new float[]{0.08f, 0.26f, 0.59f, 1.0f};
	/**
	 * Time span that the full width represents; setObject sets it to a value between 1000 and 3000
	 * (inclusive).
	 */
	private long mDuration = 1000L;
	/**
	 * Count of leading pattern events that onDraw draws.
	 */
	private int mShowEvent = 0;
	private int MAX_SHOW_EVENT = 16;
	/**
	 * Relative time of the first event; it is subtracted from every event so the preview starts at
	 * x 0.
	 */
	private int startTime = 0;

	public PatternOverview2(Context context) {
		this(context, null, 0);
	}

	public PatternOverview2(Context context, @Nullable AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PatternOverview2(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		mContinuousPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mTransientPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mTransientPaint.setStyle(Paint.Style.FILL);
		mTransientPaint.setColor(ContextCompat.getColor(context, 2131099738));
	}

	/**
	 * Frequency -100..100 maps to ratio 0..1, which becomes an alpha of (1 - (1 - ratio) * 0.6) *
	 * 0.6 * 255 placed before a fixed RGB. This gives 61 at -100, 153 at 100, and 107 (hex 6B) at
	 * 0.
	 */
	private static int calculateColor(float frequency) {
		//-100 ~ 100 >>> 0.0 ~ 1.0
		float ratio = (100f + frequency) / 200f;
		int ratio2 = (int) ((1.0f - (1.0f - ratio) * 0.6f) * 0.6 * 255);
		String ratio2HexString = String.format("%02X", ratio2);
		return Color.parseColor(String.format("#%s%s", ratio2HexString, "FBE368"));
	}

	private void drawContinuous(Canvas canvas, HeContinuous element, int eventIndex) {
		// Only slots allocated by setObject hold paths, so out-of-range indices and null slots
		// draw nothing; reset discards the shape from the previous frame.
		if (eventIndex < 0 || eventIndex >= mPaths.size()) {
			return;
		}
		Path path = mPaths.get(eventIndex);
		if (path == null) {
			return;
		}
		path.reset();
		drawCurve(canvas, path, element);
	}

	private void drawCurve(Canvas canvas, Path path, HeContinuous heContinuous) {
		// Builds a closed polygon through the curve points, with x taken from point time plus the
		// event offset and y from point intensity scaled by the event's main intensity. A point
		// with time 0 starts a subpath.
		List<HeContinuous.ContinuousParameters.CurvePoint> curve = heContinuous.getParameters().getCurve();
		final int main = heContinuous.getParameters().getIntensity();
		int offset = heContinuous.getRelativeTime() - startTime;
		int endTime = heContinuous.getDuration() + offset;
		int pc = curve.size();
		boolean forNothing = true;
		float x = 0;
		float startX = 0f;
		float endX = 0f;
		float y0 = 0f;
		for (int i = 0; i < pc; i++) {
			HeContinuous.ContinuousParameters.CurvePoint point = curve.get(i);
			x = transTime2X(point.getTime() + offset);
			// For example height 200, main 80 and point intensity 0.5 give y = 200 * (100 - 40) /
			// 100 = 120.
			float y = transPointIntensity2Y(main, point.getIntensity());
			if (point.getTime() == 0) {
				path.moveTo(x, y);
				y0 = y;
			} else {
				path.lineTo(x, y);
			}
			if (i == 0) {
				startX = x;
			} else if (i == pc - 1) {
				endX = x;
			}
			colors[i] = calculateColor(point.getFrequency());
			if (point.getIntensity() * main > 0) {
				forNothing = false;
			}
		}
		// endTime - offset equals the event duration, so each stop is point time over duration;
		// for example duration 200 with points at 0, 50 and 150 gives 0, 0.25 and 0.75.
		int duration = endTime - offset;
		for (int i = 0; i < pc - 1; i++) {
			HeContinuous.ContinuousParameters.CurvePoint point = curve.get(i);
			float r = (float) point.getTime() / duration;
			positions[i] = Math.abs(r);
		}
		Log.d(TAG, "drawCurve --->>> " + ("start: " +  ", ratio: [" + positions[0] + " " + positions[1] + " " + positions[2] + " " + positions[3]) + "]");
		path.close();
		LinearGradient shader = new LinearGradient(startX, 0, endX, 0, colors, positions, Shader.TileMode.CLAMP);
		mContinuousPaint.setShader(shader);
		// If no point has a positive intensity times main, the path would be empty, so a 5-pixel
		// strip is drawn above the first point's height instead.
		if (forNothing) {
			canvas.drawRect(startX, y0 - 5.0f, endX, y0, mContinuousPaint);
		} else {
			canvas.drawPath(path, mContinuousPaint);
		}
	}

	private void drawTransient(Canvas canvas, HeTransient element) {
		final int intensity = element.getParameters().getIntensity();
		final int offset = element.getRelativeTime() - startTime;
		final int offset2 = element.getRelativeTime() - startTime;
		final int duration = element.getParameters().getDuration();
		final int endTime = offset2 + duration;

		final float startX = transTime2X(offset);
		// Subtracting one pixel from the end leaves a gap between touching bars.
		final float endX = transTime2X(endTime) - 1;
		final float startY = transIntensity2Y(intensity);
		final float endY = transIntensity2Y(0);

		float y = 0;
		// when zero intensity, draw a 5 high rect
		if (intensity == 0) {
			y = endY - 5;
		} else {
			y = startY;
		}

		canvas.drawRect(startX, y, endX, endY, mTransientPaint);
	}

	private float transIntensity2Y(int intensity) {
		float max = getHeight();
		float min = 0.0f;
		return min + ((max - min) * (100 - intensity) / 100.0f);
	}

	private float transPointIntensity2Y(int main, float scale) {
		float max = 100.0f;
		float min = 0.0f;
		float height = getHeight();
		float point = ((height - min) * (max - main * scale)) / 100.0f;
		return min + point;
	}

	private float transTime2X(int relativeTime) {
		// For example width 600, mDuration 3000 and time 1500 give x 300; times beyond mDuration
		// land right of the view.
		return (float) (getWidth() * relativeTime) / mDuration;
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mHeObject == null) {
			return;
		}
		// The loop index doubles as the path slot index, matching the order in which setObject
		// filled mPaths.
		for (int i = 0; i < mShowEvent; i++) {
			HeObject.HeEvent heEvent = mHeObject.getPattern().get(i);
			switch (heEvent.getEvent().getEventType()) {
				case TRANSIENT:
					drawTransient(canvas, (HeTransient) heEvent.getEvent());
					break;
				case CONTINUOUS:
					drawContinuous(canvas, (HeContinuous) heEvent.getEvent(), i);
					break;
			}
		}
	}

	public void setObject(HeObject heObject) {
		mHeObject = heObject;
		mPaths.clear();
		// With no pattern, the object is kept but mShowEvent 0 makes onDraw draw nothing.
		if (mHeObject.getPattern() == null) {
			mShowEvent = 0;
			invalidate();
			return;
		}
		final int size = mHeObject.getPattern().size();
		if (size > 0) {
			startTime = mHeObject.getPattern().get(0).getEvent().getRelativeTime();
		} else {
			startTime = 0;
		}
		// Past 16 events, the span comes from getPositionDuration at position 16 instead of the
		// whole pattern's duration.
		if (size > MAX_SHOW_EVENT) {
			mShowEvent = MAX_SHOW_EVENT;
			mDuration = Math.max(mHeObject.getPositionDuration(MAX_SHOW_EVENT), 1000L);
		} else {
			mShowEvent = size;
			mDuration = Math.max(mHeObject.getPatternDuration(), 1000L);
		}
		// Long spans are capped at a 3000 window; for example startTime 500 and duration 4000 give
		// shift 3500, so the window ends at 3500 and the shown count becomes the index
		// findIndexAtTime returns, or 0 if that index is not positive. A shorter case, startTime
		// 200 with duration 1500, gives a span of 1300.
		final long shift = mDuration - startTime;
		if (shift > 3000) {
			int bigTime = startTime + 3000;
			int position = HapticPatternUtil.INSTANCE.findIndexAtTime(mHeObject.getPattern(),bigTime);
			mDuration = 3000;
			if (position > 0) {
				mShowEvent = position;
			} else {
				mShowEvent = 0;
			}
		} else {
			mDuration = Math.max(shift, 1000L);
		}
		// One slot per shown event keeps indices aligned for drawContinuous, with null standing in
		// for non-continuous events.
		for (int i = 0; i < mShowEvent; i++) {
			HeObject.HeEvent heEvent = mHeObject.getPattern().get(i);
			HeObject.HeEvent.HeHapticEvent event = heEvent.getEvent();
			if (event.getEventType() == HeObject.HeEvent.HeHapticEvent.HeEventType.CONTINUOUS) {
				Path p = new Path();
				mPaths.add(p);
			} else {
				mPaths.add(null);
			}
		}
		invalidate();
	}
}
