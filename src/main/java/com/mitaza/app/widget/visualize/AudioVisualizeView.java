/*
 * Base class for custom views that draw live audio data, handing all actual drawing to a subclass
 * through drawChild. The constructor reads the style attributes and calls the subclass hook
 * handleAttr, then builds the paint and an AudioVisualizerManager, registering this view as its
 * listener. The manager's waveform and FFT callbacks store the latest arrays and call invalidate,
 * and onDraw calls drawChild only once an FFT frame has arrived. Drawing is centred on the point
 * that onLayout computes, and show/hide gate whether new callbacks are taken at all.
 */
package com.mitaza.app.widget.visualize;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.mitaza.app.R;
import com.mitaza.app.utils.mgr.AudioVisualizerManager;
import com.mitaza.app.utils.mgr.DataCaptureListener;

import app.log.LogWrapper;

/**
 * //描述：音频波形声阵
 */

public abstract class AudioVisualizeView extends View implements DataCaptureListener{


    protected AudioVisualizerManager visualizerHelper;
    protected int mColor,mShadowColor;

    protected Path mPath;
    protected float mStrokeWidth;

    //初始化画笔
    protected Paint mPaint;
    protected RectF mRect;

    /**
     * Latest FFT frame; onDraw skips drawing while this is still null.
     */
    protected float[] mRawAudioBytes;
    /**
     * Frame that was current before the latest one, kept so a subclass can draw it as a trailing
     * shadow.
     */
    protected float[] mOldRawAudioBytes;
    protected float centerX,centerY;
    protected float mItemMargin;//频谱, 原有基值
    protected float mSpectrumRatio;//频谱, 加载值

    protected int mSpectrumCount;//频谱个数

    protected float[] mRawAudioWateBytes;


    /**
     * When false, both capture callbacks return at once, so the last stored frames stay on screen
     * unchanged.
     */
    protected boolean isVisualizationEnabled = true;

    public void show() {
        isVisualizationEnabled = true;
    }

    public void hide() {
        isVisualizationEnabled = false;
    }

    //方法-抽象: 在子类中实现
    public abstract void drawChild(Canvas canvas);
    public abstract void handleAttr(TypedArray typedArray);

    public void setColor(int color) {
        mColor=color;
        mPaint.setColor(color);
    }

    //入口
    public AudioVisualizeView(Context context) {
        this(context, null);
    }

    public AudioVisualizeView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }


    /**
     * Attributes are read before init() so that mSpectrumCount is already set when it is copied
     * into the manager's sampleCount.
     */
    public AudioVisualizeView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        handleStyleable(context, attrs, defStyleAttr);
        init();
    }

    private void handleStyleable(Context context, AttributeSet attrs, int defStyleAttr) {
        // Attributes come from the XML first, then the theme style given by defStyleAttr.
        TypedArray av = context.getTheme().obtainStyledAttributes(attrs, R.styleable.AudioVisualizeView, defStyleAttr, 0);
        try {
            //config
            mColor = av.getColor(R.styleable.AudioVisualizeView_avColor, Color.WHITE);
            mShadowColor = ContextCompat.getColor(context, R.color.shadow);
            mSpectrumCount = av.getInteger(R.styleable.AudioVisualizeView_avSpectrum, 60);
            mSpectrumRatio  = av.getFloat(R.styleable.AudioVisualizeView_avSpectrumRatio, 1);
            mItemMargin = av.getDimension(R.styleable.AudioVisualizeView_avItemMargin, 12);
            // Subclass hook; it runs inside the super constructor, before init(), so mPaint is
            // still null here and subclass field initializers have not yet run.
            handleAttr(av);

        } catch (Exception e) {

        } finally {
            // The TypedArray is returned to the pool in every case, including after an exception.
            av.recycle();
        }
    }
    public void init() {
        mStrokeWidth = 5;
        mPaint = new Paint();

        mPaint.setStrokeWidth(mStrokeWidth);//设置画笔宽度
        mPaint.setColor(mColor);//设置画笔颜色
        mPaint.setStrokeCap(Paint.Cap.ROUND); //设置线冒样式 有圆角  STROKE模式下与形状结合
        mPaint.setAntiAlias(true); //抗锯齿
        //设置画笔模糊处理 BlurMaskFilter 模糊滤镜 SOLID是中心实心,外面模糊  width 值越大越模糊
        mPaint.setMaskFilter(new BlurMaskFilter(5f, BlurMaskFilter.Blur.SOLID));
        mRect = new RectF();
        mPath = new Path();
        visualizerHelper = new AudioVisualizerManager();

        //回调 @Override 的 onWaveFormDataCapture    onFftDataCapture
        visualizerHelper.listener=  this ;

        visualizerHelper.sampleCount=  mSpectrumCount;  //频谱点数  采样点
    }
    @Override
    public void onWaveFormDataCapture(float[] waveform) {

        if (!isVisualizationEnabled ) return;
        mRawAudioWateBytes =  waveform;
        invalidate();
    }

    @Override
    public void onFftDataCapture(float[] Fft) {

        if (!isVisualizationEnabled ) return;

        // The outgoing frame becomes the shadow frame before the new one replaces it.
        mOldRawAudioBytes = mRawAudioBytes;
        mRawAudioBytes = Fft;

        invalidate();
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        //控制显示区域
        mRect.set(0, 0, getWidth(), getHeight() - 50);
        centerX = mRect.width() / 2;
        centerY = mRect.height() / 2;

    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        //获取宽-测量规则的模式和大小
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);

        //获取高-测量规则的模式和大小
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        /*  大小不确定时，指定一个默认大小；
        大小确定时，使用测量规则给出的大小。*/

        int width = widthMode == MeasureSpec.AT_MOST ? Math.min(500, widthSize) : widthMode != MeasureSpec.EXACTLY  ? 500 : widthSize;
        int height = heightMode == MeasureSpec.AT_MOST ? Math.min(500, heightSize) : heightMode != MeasureSpec.EXACTLY  ? 500 : heightSize;

        setMeasuredDimension(width, height);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (mRawAudioBytes == null) {
            return;
        }

        drawChild(canvas);
    }

    public void playWithSessionId(int audioSessionId) {
        try {
            // Any failure to attach the visualizer to the session is logged, so the view simply
            // stays empty.
            visualizerHelper.startVisualizer(audioSessionId);
        } catch (Exception e) {
            LogWrapper.error("AudioVisualizeView", e.getMessage(),e);
        }
    }

    public void doPlay(String audioData) {
        //do nothing
    }
    public void release() {//关闭
        // The visualizer is only released if the manager created one, so calling this before
        // playback does nothing.
        if (visualizerHelper != null && visualizerHelper.visualizer != null) {
            visualizerHelper.visualizer.release();
        }
    }

}
