/*
 * Draws four bars standing on the bottom edge, whose heights jump through a fixed list of
 * keyframes, each bar on its own period. The class declares its own scaleYFloats, which hides the
 * parent's array. Both draw here and the animator listeners here use this four-entry array, so the
 * parent's five scales play no part.
 */
package com.mitaza.app.widget.loading.indicators;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import java.util.ArrayList;

public class LineScalePulseOutRapidIndicator extends LineScaleIndicator {
    /**
     * Starting heights for the four bars, used until each bar's start delay ends.
     */
    float[] scaleYFloats = new float[]{0.3f, 0.4f, 1, 0.8f};

    @Override
    public void draw(Canvas canvas, Paint paint) {
        // Splits the width into 9 units. Bar centres sit 1.5, 3.5, 5.5 and 7.5 units from the left
        // edge of the bounds.
        float mLineWidth = getWidth() / 9.0f;
        float mX = getBounds().left;
        float mMaxTranslateY = getHeight();
        for (int i = 0; i < 4; i++) {
            canvas.save();
            float translateX = mX + mLineWidth * (2 + i * 2) - mLineWidth / 2;
            float translateY = mMaxTranslateY;
            canvas.translate(translateX, translateY);
            canvas.scale(1, scaleYFloats[i]);
            // The rectangle lies wholly above the translated origin on the bottom edge. Scaling Y
            // therefore shrinks a bar toward the bottom rather than toward its middle.
            RectF rectF = new RectF(-mLineWidth / 2, -getHeight(), mLineWidth / 2, 0);
            canvas.drawRoundRect(rectF, 0, 0, paint);
            canvas.restore();
        }
    }

    @Override
    public ArrayList<ValueAnimator> onCreateAnimators() {
        ArrayList<ValueAnimator> animators = new ArrayList<>();
        long[] delays = {600, 300, 200, 400, 400};
        // All four bars run the same keyframes over different periods, from 1700 to 4300 ms, so
        // they drift out of step with each other.
        long[] durations = {4300, 2500, 1700, 3100};
        for (int i = 0; i < 4; i++) {
            final int index = i;

            ValueAnimator scaleAnim = ValueAnimator.ofFloat(0.0F, 0.7F, 0.4F, 0.05F, 0.95F, 0.30F, 0.9F, 0.4F, 0.15F, 0.18F, 0.75F, 0.01F);
            scaleAnim.setDuration(durations[i]);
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
