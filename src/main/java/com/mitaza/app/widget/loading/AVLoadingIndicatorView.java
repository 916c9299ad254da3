package com.mitaza.app.widget.loading;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;

import com.mitaza.app.R;
import com.mitaza.app.widget.loading.indicators.LineScaleIndicator;

/**
 * A small loading animation drawn by an {@link Indicator}. show() makes it visible after a short
 * delay, so a load that ends quickly never flashes it, and hide() keeps a shown view up for a
 * minimum time. The indicator is chosen by app:indicatorName (a class in the indicators package,
 * LineScaleIndicator by default) and coloured by app:indicatorColor (white by default).
 */
public class AVLoadingIndicatorView extends View {

    private static final int MIN_SHOW_TIME = 500;
    private static final int MIN_DELAY = 500;

    private long mStartTime = -1;
    private boolean mPostedHide = false;
    private boolean mPostedShow = false;
    private boolean mDismissed = false;
    private boolean mShouldStartAnimation;

    private final Runnable mDelayedHide = this::runPostedTask;
    private final Runnable mDelayedShow = this::runDelayedTask;

    private final int mDefaultSize;
    private Indicator mIndicator;

    public AVLoadingIndicatorView(Context context) {
        this(context, null);
    }

    public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AVLoadingIndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mDefaultSize = (int) (24 * context.getResources().getDisplayMetrics().density);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AVLoadingIndicatorView,
                defStyleAttr, 0);
        String name = a.getString(R.styleable.AVLoadingIndicatorView_indicatorName);
        int color = a.getColor(R.styleable.AVLoadingIndicatorView_indicatorColor, Color.WHITE);
        a.recycle();
        setIndicator(name);
        mIndicator.setColor(color);
    }

    /**
     * A name without a dot is looked up in the indicators package; an unknown name keeps the
     * default indicator.
     */
    public void setIndicator(String name) {
        Indicator indicator = null;
        if (name != null && !name.isEmpty()) {
            String className = name.contains(".") ? name
                    : LineScaleIndicator.class.getPackage().getName() + "." + name;
            try {
                indicator = (Indicator) Class.forName(className).newInstance();
            } catch (ReflectiveOperationException | ClassCastException e) {
                indicator = null;
            }
        }
        setIndicator(indicator != null ? indicator : new LineScaleIndicator());
    }

    public void setIndicator(@NonNull Indicator indicator) {
        if (mIndicator != null) {
            mIndicator.setCallback(null);
            unscheduleDrawable(mIndicator);
        }
        int color = mIndicator != null ? mIndicator.getColor() : Color.WHITE;
        mIndicator = indicator;
        mIndicator.setColor(color);
        mIndicator.setCallback(this);
        updateIndicatorBounds(getWidth(), getHeight());
        postInvalidate();
    }

    public Indicator getIndicator() {
        return mIndicator;
    }

    public void show() {
        mStartTime = -1;
        mDismissed = false;
        removeCallbacks(mDelayedHide);
        mPostedHide = false;
        if (!mPostedShow) {
            postDelayed(mDelayedShow, MIN_DELAY);
            mPostedShow = true;
        }
    }

    public void hide() {
        mDismissed = true;
        removeCallbacks(mDelayedShow);
        mPostedShow = false;
        long diff = System.currentTimeMillis() - mStartTime;
        if (diff >= MIN_SHOW_TIME || mStartTime == -1) {
            setVisibility(View.GONE);
        } else if (!mPostedHide) {
            postDelayed(mDelayedHide, MIN_SHOW_TIME - diff);
            mPostedHide = true;
        }
    }

    /** The delayed part of hide(): runs once the minimum show time has passed. */
    public void runPostedTask() {
        mPostedHide = false;
        mStartTime = -1;
        setVisibility(View.GONE);
    }

    /** The delayed part of show(): shows the view unless hide() came first. */
    public void runDelayedTask() {
        mPostedShow = false;
        if (!mDismissed) {
            mStartTime = System.currentTimeMillis();
            setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected boolean verifyDrawable(@NonNull Drawable who) {
        return who == mIndicator || super.verifyDrawable(who);
    }

    @Override
    public void invalidateDrawable(@NonNull Drawable dr) {
        if (verifyDrawable(dr)) {
            invalidate();
        } else {
            super.invalidateDrawable(dr);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = resolveSizeAndState(mDefaultSize + getPaddingLeft() + getPaddingRight(),
                widthMeasureSpec, 0);
        int height = resolveSizeAndState(mDefaultSize + getPaddingTop() + getPaddingBottom(),
                heightMeasureSpec, 0);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateIndicatorBounds(w, h);
    }

    private void updateIndicatorBounds(int w, int h) {
        // The drawing keeps its square shape, centred in the space left by the padding.
        int width = w - getPaddingLeft() - getPaddingRight();
        int height = h - getPaddingTop() - getPaddingBottom();
        int size = Math.max(0, Math.min(width, height));
        int left = getPaddingLeft() + (width - size) / 2;
        int top = getPaddingTop() + (height - size) / 2;
        mIndicator.setBounds(left, top, left + size, top + size);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int saveCount = canvas.save();
        mIndicator.draw(canvas);
        canvas.restoreToCount(saveCount);
        if (mShouldStartAnimation) {
            mIndicator.start();
            mShouldStartAnimation = false;
        }
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibility == View.VISIBLE && getVisibility() == View.VISIBLE) {
            startAnimation();
        } else {
            stopAnimation();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (getVisibility() == View.VISIBLE) {
            startAnimation();
        }
        removeCallbacks(mDelayedHide);
        removeCallbacks(mDelayedShow);
    }

    @Override
    protected void onDetachedFromWindow() {
        stopAnimation();
        super.onDetachedFromWindow();
        removeCallbacks(mDelayedHide);
        removeCallbacks(mDelayedShow);
    }

    private void startAnimation() {
        // Started from onDraw, so an indicator that is never drawn never animates.
        mShouldStartAnimation = true;
        postInvalidate();
    }

    private void stopAnimation() {
        // Also reached from the View constructor, when a layout sets the visibility, before the
        // indicator exists.
        if (mIndicator != null) {
            mIndicator.stop();
        }
        mShouldStartAnimation = false;
        postInvalidate();
    }
}
