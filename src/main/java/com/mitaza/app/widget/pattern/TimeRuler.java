/*
 * Draws a horizontal time ruler. Its width in pixels is the duration in ms times pixelPerMs times
 * the zoom factor, with a labelled main tick every mainDivider ms and nine short sub ticks between
 * each pair. The constructor must read style attributes first, then build the paints, then run
 * initData, because each step uses values set by the one before. Callers convert between pixels
 * and ms with the trans methods and change zoom through updateFactor or setMaxDuration. They call
 * measureDivider so the tick spacing steps among the three divider values as the visible span
 * grows or shrinks.
 */
package com.mitaza.app.widget.pattern;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.mitaza.app.R;

public class TimeRuler extends View {
  private float length;
  private int lineMainColor;
  private int lineSubColor;
  private float lineWidth;
  private int maxDuration;

  private int mainDivider;
  private int subDivider;

  private int textColor;
  private float textSize;
  private int dividerIndex;

  private Paint mainPaint;
  private Paint subPaint;
  private Paint textPaint;

  private float textHeight;
  private float factor;
  /**
   * Fixed at 3 in initData, and every conversion multiplies it by factor, so at factor 1 one ms
   * spans 3 px.
   */
  private float pixelPerMs; // pixel : ms

  private final String TAG = getClass().getSimpleName();
  /**
   * Main tick spacings in ms; dividerIndex picks one and update() sets the sub spacing to a tenth
   * of it.
   */
  final int[] DIVIDERLIST = {50, 100, 200};

  public TimeRuler(Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
    initStyle(context, attrs);
    initPaint();
    initData(context);
  }

  private void initData(Context context) {
    Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
    textHeight = fontMetrics.bottom - fontMetrics.top;
    factor = 1.0F;
    pixelPerMs = 3.0F;
    maxDuration = context.getResources().getInteger(R.integer.effectTime);
    // Starts at 100 ms main ticks and 10 ms sub ticks.
    dividerIndex = 1;
    update();
  }

  private void initPaint() {
    mainPaint = new Paint();
    mainPaint.setStyle(Paint.Style.FILL);
    mainPaint.setColor(lineMainColor);
    mainPaint.setStrokeWidth(lineWidth);

    subPaint = new Paint();
    subPaint.setStyle(Paint.Style.FILL);
    subPaint.setColor(lineSubColor);
    subPaint.setStrokeWidth(lineWidth);

    textPaint = new Paint();
    textPaint.setStyle(Paint.Style.FILL);
    textPaint.setAntiAlias(true);
    textPaint.setTextSize(textSize);
    textPaint.setColor(textColor);
    textPaint.setTextAlign(Paint.Align.LEFT);
  }

  private void initStyle(Context context, @Nullable AttributeSet attrs) {
    TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TimeRuler);
    lineWidth =
        typedArray.getDimension(
            R.styleable.TimeRuler_borderlines,
            Math.round(1F * context.getResources().getDisplayMetrics().density));

    lineMainColor =
        typedArray.getColor(R.styleable.TimeRuler_mainLineColor, context.getColor(R.color.bkg_alter));

    lineSubColor =
        typedArray.getColor(R.styleable.TimeRuler_subLineColor, context.getColor(R.color.line_color));

    textSize =
        typedArray.getDimension(
            R.styleable.TimeRuler_text,
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP,
                10, getContext().getResources().getDisplayMetrics()));
    typedArray.recycle();
    textColor = context.getColor(R.color.text_main);
    length = context.getResources().getDisplayMetrics().density * 3;
  }

  private void setViewWidth() {
    ViewGroup.LayoutParams layoutParams = getLayoutParams();
    // Example: 3000 ms at 3 px/ms and factor 1.5 gives a 13500 px wide view.
    layoutParams.width = Math.round(maxDuration * pixelPerMs * factor);
    setLayoutParams(layoutParams);
  }

  private void update() {
    mainDivider = DIVIDERLIST[dividerIndex];
    subDivider = mainDivider / 10;
  }

  //Getter
  public float getFactor() {
    return factor;
  }

  public int getMainDivider() {
    return mainDivider;
  }

  public float getVisibleTime(int leftPixel) {
    // Converts pixels to ms without rounding; for example, 600 px at factor 2 is 100 ms.
    return leftPixel / (pixelPerMs * factor);
  }

  public void measureDivider(int leftPixel) {
    float visibleTime = getVisibleTime(leftPixel);
    Log.d(TAG, "measureDivider: visibleTime:" + visibleTime);
    Log.d(TAG, "measureDivider: dividerIndex:" + dividerIndex);

    // Coarser above 15 main intervals, finer below 5. With mainDivider 100 and 4800 px at factor
    // 1, visibleTime is 1600 > 1500, so the index moves to 2 (200/20 ms). Each call moves at most
    // one step and does not invalidate, so the new spacing shows at the next draw.
    if (visibleTime > mainDivider * 15 && dividerIndex < DIVIDERLIST.length - 1) {
      dividerIndex++;
      update();
    } else if (visibleTime < mainDivider * 5 && dividerIndex > 0) {
      dividerIndex--;
      update();
    }
  }

  @Override
  public void onDraw(Canvas canvas) {
    int height = getHeight();
    for (int i = 0; i < maxDuration; i += mainDivider) {
      // Uses the same scale as transTime2Pixel, so ticks line up with converted positions.
      float pointX = i * pixelPerMs * factor;
      canvas.drawLine(pointX, 0F, pointX, height, mainPaint);
      if (i <= maxDuration) {
        // Baseline at the font's full height keeps the label inside the view top, 10 px right of
        // its tick.
        canvas.drawText(String.valueOf(i), pointX + 10, textHeight, textPaint);
      }

      // Sub ticks rise length (3 dp) from the bottom and stop half a line width above it, so the
      // stroke is not cut off by the edge.
      for (int j = subDivider; j < mainDivider; j += subDivider) {
        canvas.drawLine(
            j * pixelPerMs * factor + pointX,
            height - length,
            j * pixelPerMs * factor + pointX,
            height - lineWidth / 2,
            subPaint);
      }
    }
    super.onDraw(canvas);
  }

  @Override
  public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    // Writes the width derived from duration and zoom into the layout params; it applies on the
    // following layout pass, not this measure.
    setViewWidth();
  }

  public void setMaxDuration(int rulerWidth, int maxX) {
    maxDuration = maxX;
    // Only ever raises factor: if the ruler would be narrower than rulerWidth it is zoomed to fill
    // it exactly, and a wider ruler keeps its zoom.
    if (maxX * pixelPerMs * factor < rulerWidth) {
      factor = rulerWidth / (maxX * pixelPerMs);
    }
    setViewWidth();
  }

  public int transPixel2Time(float pixel) {
    return Math.round(pixel / (pixelPerMs * factor));
  }

  public float transTime2Pixel(int time) {
    return time * pixelPerMs * factor;
  }

  public int transTime2X(int time) {
    return Math.round(time * pixelPerMs * factor);
  }

  public int transX2Time(float pixel) {
    return Math.round(pixel / (pixelPerMs * factor));
  }

  //Setter
  public void updateFactor(int rulerWidth, float newFactor) {
    // 确定滑动到最小的大小
    if (maxDuration * pixelPerMs * newFactor < rulerWidth) {
      // Example: maxDuration 1000, rulerWidth 6000, newFactor 1 gives 3000 px < 6000, so factor
      // becomes 6000 / 3000 = 2. The view is neither resized nor redrawn here.
      factor = rulerWidth / (maxDuration * pixelPerMs);
    } else {
      factor = newFactor;
    }
  }
}
