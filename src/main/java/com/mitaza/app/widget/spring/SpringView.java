/*
 * Draws a coil spring as lineNumber stacked cubic Bézier loops around the view's horizontal
 * centre. Each loop's control points swing springWidth to the right and then to the left. Loop
 * height comes from the height given in onMeasure or from setUpdateY/setUpdateXY. xUnitValue
 * shifts each successive loop by a further step so the spring leans, and setUpdateXY also sets the
 * angle of the short tail at each loop's end. The setters store values and invalidate, and each
 * draw rebuilds every path from them.
 */
package com.mitaza.app.widget.spring;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.mitaza.app.R;

public class SpringView extends View {
    private Paint paint;
    float yUnitValue = 1f;
    float xUnitValue = 0f;
    float lineNumber = 8;
    float springWidth = 120;
    double angleInRadians;
    public SpringView(Context context) {
        this(context,null);
    }

    public SpringView(Context context, @Nullable AttributeSet attrs) {
        this(context,attrs,0);
    }

    public SpringView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context,attrs,defStyleAttr,0);
    }

    public SpringView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context,attrs);
    }

    private void init(Context context, AttributeSet attrs) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.SpringView);
            int paintColor = ta.getColor(R.styleable.SpringView_spring_color, context.getColor(R.color.input_line));
            // Read as a dimension but used as a count; the loop runs while i < lineNumber, so a
            // fractional value rounds the count up. The defaults 8, 4 and 120 are raw pixels.
            lineNumber = ta.getDimension(R.styleable.SpringView_spring_line_number, 8);
            float paintWidth = ta.getDimension(R.styleable.SpringView_spring_line_width, 4);
            springWidth = ta.getDimension(R.styleable.SpringView_spring_width, 120);
            ta.recycle();

            paint = new Paint();
            paint.setColor(paintColor);
            paint.setStrokeWidth(paintWidth);
            paint.setStyle(Paint.Style.STROKE);
    }

    private void updateYUnitValue(float value) {
        // Chosen so that paint() recovers the height: rectHeight = yUnitValue*16 + 2 = value /
        // lineNumber. A height of 800 with 8 loops gives yUnitValue 6.125 and 100 px per loop.
        yUnitValue = ((value / lineNumber) - 2f) / 16f;
    }


    public void _drawSpiralLines(Canvas canvas, Paint paint, float cX, float cY, float height, int nodeCounter) {
        Path path = new Path();
        if (nodeCounter == 0) {
            // A straight vertical line at the top
            canvas.drawLine(cX, cY - 30f, cX, cY + paint.getStrokeWidth() / 3, paint);
        }
        float startX = cX + xUnitValue * nodeCounter;
        float startY = cY;
        PointF startPoint = new PointF(startX, startY);
        // Both control points sit at mid-height, one springWidth right and one left, so the curve
        // bulges to one side and crosses back, forming one coil.
        float ctrl1X = (cX + springWidth) + xUnitValue * nodeCounter;
        float ctrl1Y = startY + height / 2;

        PointF ctrl1Point = new PointF(ctrl1X, ctrl1Y);
        float ctrl2X = (cX - springWidth) + xUnitValue * nodeCounter;
        float ctrl2Y = ctrl1Y;

        PointF ctrl2Point = new PointF(ctrl2X, ctrl2Y);

        // The end is one x step further along, so the next loop starts here. With x = 80 and 8
        // loops each step is 10 px, and the bottom end sits 80 px right of centre.
        float endX = cX + xUnitValue * (nodeCounter + 1);
        float endY = startY + height;

        PointF endPoint = new PointF(endX, endY);

        path.moveTo(startPoint.x, startPoint.y);
        path.cubicTo(ctrl1Point.x, ctrl1Point.y, ctrl2Point.x, ctrl2Point.y, endPoint.x, endPoint.y);

        // short tail at the end of every coil after the first
        if (nodeCounter != 0) {
            // angleInRadians stays 0 until setUpdateXY runs, so until then the tail points right.
            float tailStartXpox = (float) (endPoint.x + paint.getStrokeWidth() / 3 * Math.cos(angleInRadians));
            float tailStartYpox = (float) (endPoint.y + paint.getStrokeWidth() / 3 * Math.sin(angleInRadians));

            PointF tailStart = new PointF(tailStartXpox, tailStartYpox);

            canvas.drawLine(endPoint.x, endPoint.y, tailStart.x, tailStart.y, paint);
        }
        canvas.drawPath(path, paint);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint(canvas);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // Uses the spec's height, so the loops divide that height evenly.
        updateYUnitValue(height);
    }

    public void paint(Canvas canvas) {
        float rectHeight = (yUnitValue * 16) + 2;
        for (int i = 0; i < lineNumber; i++) {
            float cX = getWidth() / 2f;
            float cY = i * rectHeight;
            _drawSpiralLines(canvas,paint,cX,cY,rectHeight,i);
        }
    }

    public void setUpdateX(float value) {
        // Dividing by lineNumber spreads the total shift over the loops, so the last loop ends
        // value px from the centre.
        xUnitValue = (value / lineNumber);
        invalidate(); 
    }

    public void setUpdateY(float value) {
        updateYUnitValue(value);
        invalidate();
    }

    public void setUpdateXY(float x, float y) {
        xUnitValue = (x / lineNumber);
        updateYUnitValue(y); 
        // atan2(y, x) gives the spring's overall direction, which is reused as the tail angle.
        angleInRadians = Math.atan2(y,x);
        invalidate();
    }

    public void updatePaint(int c, float strokeWidth) {
        // Changes the single shared paint, so every coil, tail and lead line is redrawn with it.
        paint.setColor(c);
        paint.setStrokeWidth(strokeWidth); 
        invalidate();
    }
}
