/*
 * Draws five rounded vertical bars that shrink and regrow in a staggered wave. onCreateAnimators
 * makes one looping animator per bar. Each animator's listener writes that bar's current scale
 * into scaleYFloats and asks for a redraw, and draw reads all five values on every frame.
 */
package com.mitaza.app.widget.loading.indicators;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.mitaza.app.widget.loading.Indicator;

import java.util.ArrayList;

public class LineScaleIndicator extends Indicator {
    /**
     * One vertical scale per bar, indexed left to right. Each starts at full height until its
     * animator begins.
     */
    float[] scaleYFloats = new float[]{SCALE, SCALE, SCALE, SCALE, SCALE};
    public static final float SCALE = 1.0f;

    @Override
    public void draw(Canvas canvas, Paint paint) {
        // Splits the width into 11 units. Each bar is one unit wide and centred at 1.5, 3.5, 5.5,
        // 7.5 and 9.5 units, so a width of 110 gives centres at 15, 35, 55, 75 and 95.
        float mLineWidth = getWidth() / 11;
        float mMaxTranslateY = getHeight()/2;
        for (int i = 0; i < 5; i++) {
            canvas.save();
            float translateX = mLineWidth * (2 + i * 2) - mLineWidth / 2;
            float translateY = mMaxTranslateY;
            canvas.translate(translateX, translateY);
            canvas.scale(SCALE, scaleYFloats[i]);
            // At scale 1 a bar reaches 0.4 of the height above and below the middle, so it covers
            // 80% of the height in all.
            RectF rectF = new RectF(-mLineWidth / 2, -getHeight() / 2.5f, mLineWidth / 2, getHeight() / 2.5f);
            canvas.drawRoundRect(rectF, 5, 5, paint);
            canvas.restore();
        }
    }

    @Override
    public ArrayList<ValueAnimator> onCreateAnimators() {
        ArrayList<ValueAnimator> animators = new ArrayList<>();
        // Every bar starts 100 ms after its left neighbour and all share one duration, so the dip
        // travels from left to right.
        long[] delays = {100, 200, 300, 400, 500};
        for (int i = 0; i < 5; i++) {
            final int index = i;

            // The scale dips from 1 to 0.4 and back in each 1000 ms cycle, and repeats for as long
            // as the animator runs because -1 is the infinite repeat count.
            ValueAnimator scaleAnim = ValueAnimator.ofFloat(SCALE, 0.4f, SCALE);
            scaleAnim.setDuration(1000);
            scaleAnim.setRepeatCount(-1);
            scaleAnim.setStartDelay(delays[i]);
            addUpdateListener(scaleAnim, new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    scaleYFloats[index] = (float) animation.getAnimatedValue();
                    postInvalidate();
                }
            });
            animators.add(scaleAnim);
        }
        return animators;
    }
}
