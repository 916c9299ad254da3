/*
 * Draws the FFT frame as radial bars around a fixed circle, with the previous frame drawn under
 * the same angles in the shadow colour. A circular cut of a drawable resource sits in the middle
 * and turns once every ten seconds under a looping ValueAnimator. Each animation step calls
 * invalidate, so redraws come from the animator rather than from the FFT callback, which only
 * swaps frames. When a frame holds no positive value the animator is paused and the frames are
 * left as they were. release cancels the animator and drops it, after which FFT callbacks are
 * ignored.
 */
package com.mitaza.app.widget.visualize;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;

import androidx.annotation.Nullable;

import com.mitaza.app.R;
import com.mitaza.app.utils.DensityUtils;

import app.log.LogWrapper;

/**
 * //描述：圆形频谱声阵，中心绘制旋转的圆形图片
 *
 */


public class CircleVisualizeView extends AudioVisualizeView {

    private Bitmap mBbitmap;//加载资源文件
    private Paint mBitmapPaint;
    private Matrix matrix;
    private float rotate = 0;

    /**
     * Radius of the centre image; the image is scaled so its height equals this diameter.
     */
    private float  radius2 = DensityUtils.INSTANCE.dpToPx(50);//中间同心圆半径

    /**
     * Base circle; each bar starts just outside it and grows outward.
     */
    private float  radius = DensityUtils.INSTANCE.dpToPx(60);//频谱的 同心圆半径


    private  Boolean isStop = true;
    private ValueAnimator rotationAnimator;
    private final String  TAG="CircleVisualizeView";


    public CircleVisualizeView(Context context) {
        super(context);
    }
    public CircleVisualizeView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleVisualizeView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    //处理bitmap位图,成为圆形
    public Bitmap createCircularBitmap(Bitmap source) {
        // 创建一个圆形的位图（Bitmap） 与输入源 相同的 宽高度
        Bitmap circularBitmap = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);

        // 创建一个Canvas，用于在circularBitmap上绘制
        Canvas canvas = new Canvas(circularBitmap);
        // 创建一个Paint对象
        Paint paint = new Paint();
        paint.setAntiAlias(true);

        // 计算圆形的半径  Math.min 两者之间最小值，除2  宽/高度之间最小值
        int r = Math.min(source.getWidth(), source.getHeight()) / 2;

        // 在Canvas上绘制一个圆形
        canvas.drawCircle(source.getWidth() / 2, source.getHeight() / 2, r, paint);

        // 使用PorterDuffXfermode来将输入源的像素绘制到圆形区域内
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

        // 绘制输入源到Canvas上
        canvas.drawBitmap(source, 0, 0, paint);

        return circularBitmap;
    }

    /**
     * 绘制频谱线与中心旋转的图片
     *
     * @param canvas 绘制所用的画布
     */
    @Override
    public void  drawChild(Canvas canvas) {

        // 按圆周长平分, 得到每一项线宽度
        mStrokeWidth = (float) Math.abs((2 * Math.PI * radius - (mSpectrumCount - 1) * mItemMargin) / mSpectrumCount * 1);
        // 画笔宽度
        mPaint.setStrokeWidth(mStrokeWidth);
        mPaint.setStyle(Paint.Style.FILL);//填充模式
        mPaint.setStrokeCap(Paint.Cap.ROUND);  //设置线冒样式 有圆角
        mPaint.setColor( mColor  );
        mPath.moveTo(0, centerY);  //移动到居中位置

        // 绘制直线
        drawLine(canvas,mRawAudioBytes);

        //指定颜色
        mPaint.setColor(mShadowColor);//  指定色彩 绘制控件

        // The shadow frame is drawn at the same angles, so it shows bars of the previous frame
        // behind the current one.
        drawLine(canvas, mOldRawAudioBytes);

            if (mSpectrumCount>0 && mBbitmap != null) {
                //利用二维矩阵 ， 进行处理对位图的处理
                matrix.reset(); //重置
                // Translate, then rotate and scale, both around the centre, so the image keeps its
                // centre while it turns and resizes.
                matrix.postTranslate(centerX  - mBbitmap.getWidth()  / 2, centerY - mBbitmap.getHeight()  / 2); // 将图片中心移到画布中心

                //旋转
                matrix.postRotate(rotate, centerX, centerY);

                // Scale uses the height only, so a non-square image has its height, not its width,
                // fitted to the diameter.
                float scale = (radius2 * 2) / mBbitmap.getHeight();
                //缩放
                matrix.postScale(scale, scale, centerX , centerY  );

                canvas.drawBitmap(mBbitmap, matrix, null);  // 画出经过矩阵变换之后的图片

                // 绘制同心圆线框
                mBitmapPaint.setColor(mColor);
                mBitmapPaint.setStyle(Paint.Style.STROKE);
                mBitmapPaint.setStrokeWidth(2);
                // The outline sits half a bar width inside the base circle, leaving space for the
                // rounded bar ends.
                canvas.drawCircle(centerX ,centerY,   radius - mStrokeWidth / 2, mBitmapPaint);


        }
    }

    /**
     * 沿圆周绘制每一项频谱线
     *
     * @param canvas 绘制所用的画布
     * @param dataFft 频谱数据
     */
    public void drawLine(Canvas canvas, float[] dataFft) {

        for (int i = 0; i < mSpectrumCount  &&  dataFft!=null; i++) {

            // 每一项所在的角度
            double rotation = 360.0 / mSpectrumCount * (mSpectrumCount - i);
            // 起始点, 位于同心圆上
            double startX = centerX + (radius +mStrokeWidth/2) * Math.sin(Math.toRadians(rotation));
            double startY = centerY + (radius + mStrokeWidth/2 ) * Math.cos(Math.toRadians(rotation));

            // 左右两半对称取值
            int adjustedIndex = i;
            // Bars past the halfway point reuse mirrored indices; with 60 bars, bar 31 reads index
            // 29, bar 45 reads 15 and bar 59 reads 1, so the two sides of the circle match.
            if (i > mSpectrumCount / 2) {
                adjustedIndex = mSpectrumCount / 2 -( i % (mSpectrumCount / 2));
            }

           // 终止点X，终止点y
            double stopX = centerX + ((radius + mStrokeWidth/2) + (dataFft[adjustedIndex]  % DensityUtils.INSTANCE.dpToPx(20) ) * mSpectrumRatio) * Math.sin(Math.toRadians(rotation));
            double stopY = centerY + ((radius + mStrokeWidth/2) +(dataFft[adjustedIndex]  % DensityUtils.INSTANCE.dpToPx(20) ) * mSpectrumRatio) * Math.cos(Math.toRadians(rotation));

            // 只绘制有频谱值的项
            if (dataFft[adjustedIndex] >  0) {
            //画线
            canvas.drawLine((float) startX, (float) startY, (float) stopX, (float) stopY, mPaint);
            String msg = "line：" + startX + "," + startY  + stopX + "," + stopY;
            LogWrapper.debug(TAG, msg);
        }
        }
    }

    @Override
    @SuppressLint("UseCompatLoadingForDrawables")
    public void handleAttr(TypedArray typedArray) {

        // The TypedArray is not read; this hook only sets up the image, its paint, its matrix and
        // the animator. It runs inside the super constructor, so these fields must stay without
        // initializers or they would be reset afterwards.
        mBbitmap = createCircularBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.album_coming));
        mBitmapPaint = new Paint();
        matrix = new Matrix();
        String msg = "获取图片为空："+mBbitmap.getWidth()+","+mBbitmap.getHeight();
        LogWrapper.debug(TAG, msg);



        // 定时转一圈
        rotationAnimator = ValueAnimator.ofFloat(0, 360);
        rotationAnimator.setDuration(10000); // 10秒将图片旋转一周
        rotationAnimator.setInterpolator(new LinearInterpolator());
        rotationAnimator.setRepeatCount(ValueAnimator.INFINITE); // 无限次数
        // Each frame stores the angle and triggers a redraw, which is what also shows new FFT
        // frames.
        rotationAnimator.addUpdateListener(animation -> {
            rotate = (float) animation.getAnimatedValue();
            invalidate();
        });
        rotationAnimator.start();
    }

    /**
     * 根据频谱数据控制旋转动画的暂停与恢复
     *
     * @param Fft 频谱数据
     */
    @Override
    public void onFftDataCapture(float[] Fft) {


        // A null animator means release has run, so later callbacks are dropped.
        if (!isVisualizationEnabled || rotationAnimator == null) return;

        //如果是0 值， 停止
        isStop = true;
        // A frame counts as silent only if no value in it is above zero.
        for (float f : Fft) {
            if (f > 0) {
               isStop = false; //播放音乐
            }
        }
        String msg = "onFftDataCapture"+isStop   ;
        LogWrapper.debug(TAG, msg);

        // 无声时暂停旋转, 有声时恢复
        if (isStop){
            // The paused and resumed checks keep the animator from being paused or resumed twice
            // in a row.
            if (!rotationAnimator.isPaused()) {
                rotationAnimator.pause();
            }
        }else {
            if (rotationAnimator.isPaused()) {
                rotationAnimator.resume();
            }
        }

        //没有采集到 , 不进行处理
        if(isStop)
            return;

        // No invalidate is needed here because the running animator already redraws every frame.
        mOldRawAudioBytes = mRawAudioBytes;
        mRawAudioBytes = Fft;


        }


    @Override
    public void release() {
        super.release();
        // 取消动画
        if (rotationAnimator != null) {
            rotationAnimator.cancel();
        }
        // 将动画引用置空
        rotationAnimator = null;
    }

}
