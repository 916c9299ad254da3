package com.mitaza.app.widget.loading;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.mitaza.app.DispatchRunnable;
import com.mitaza.app.ui.fragment.preview.DeferredAction;
import com.mitaza.app.widget.loading.indicators.LineScalePulseOutRapidIndicator;

/**
 * A small view that plays an {@link Indicator} animation while it is shown. show() and hide() take
 * effect at once; the indicator runs only while the view is visible and attached.
 */
public class AVLoadingIndicatorView extends View {
    private Indicator indicator;
    private boolean postedHide = false;
    private boolean postedShow = false;
    private boolean dismissed = false;

    private final DispatchRunnable delayedHide = new DispatchRunnable(this, 4);
    private final DeferredAction delayedShow = new DeferredAction(this, 3);

    public AVLoadingIndicatorView(Context context) {
        this(context, null);
    }

    public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIndicator(new LineScalePulseOutRapidIndicator());
    }

    public Indicator getIndicator() {
        return indicator;
    }

    public void setIndicator(Indicator d) {
        if (indicator == d) {
            return;
        }
        if (indicator != null) {
            indicator.setCallback(null);
            unscheduleDrawable(indicator);
        }
        indicator = d;
        indicator.setColor(0xFFFFFFFF);
        indicator.setCallback(this);
        updateBounds(getWidth(), getHeight());
        postInvalidate();
    }

    public void setIndicatorColor(int color) {
        indicator.setColor(color);
        invalidate();
    }

    /** The posted hide: hides the view. */
    public void runPostedTask() {
        postedHide = false;
        setVisibility(View.GONE);
    }

    /** The delayed show: shows the view unless it was hidden meanwhile. */
    public void runDelayedTask() {
        postedShow = false;
        if (!dismissed) {
            setVisibility(View.VISIBLE);
        }
    }

    public void show() {
        dismissed = false;
        removeCallbacks(delayedHide);
        postedHide = false;
        if (!postedShow) {
            post(delayedShow);
            postedShow = true;
        }
    }

    public void hide() {
        dismissed = true;
        removeCallbacks(delayedShow);
        postedShow = false;
        if (!postedHide) {
            post(delayedHide);
            postedHide = true;
        }
    }

    @Override
    protected boolean verifyDrawable(Drawable who) {
        return who == indicator || super.verifyDrawable(who);
    }

    @Override
    public void invalidateDrawable(Drawable dr) {
        if (verifyDrawable(dr)) {
            invalidate();
        } else {
            super.invalidateDrawable(dr);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        updateBounds(w, h);
    }

    private void updateBounds(int w, int h) {
        if (indicator != null) {
            indicator.setBounds(getPaddingLeft(), getPaddingTop(),
                    Math.max(getPaddingLeft(), w - getPaddingRight()),
                    Math.max(getPaddingTop(), h - getPaddingBottom()));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (indicator != null) {
            int saveCount = canvas.save();
            indicator.draw(canvas);
            canvas.restoreToCount(saveCount);
        }
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // View's constructor may report the XML visibility before this class has its indicator.
        if (indicator == null) {
            return;
        }
        if (visibility == View.VISIBLE && isAttachedToWindow()) {
            indicator.start();
        } else {
            indicator.stop();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (indicator != null && getVisibility() == View.VISIBLE) {
            indicator.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (indicator != null) {
            indicator.stop();
        }
        removeCallbacks(delayedHide);
        removeCallbacks(delayedShow);
        super.onDetachedFromWindow();
    }
}
