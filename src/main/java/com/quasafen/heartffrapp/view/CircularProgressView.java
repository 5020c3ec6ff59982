/*
 * Draws a circular progress ring: a full ring in one colour, an arc or filled sector in another
 * that is sized by progress over max, and optionally the progress as seconds in the middle. The
 * colours, sizes, max, text flag and style come from XML attributes read once in the constructor,
 * with defaults. setProgress clamps the value to max and calls postInvalidate, so it can be called
 * off the UI thread. Its getter and the max getter and setter are synchronized; the other setters
 * only store values and trigger no redraw.
 */
package com.quasafen.heartffrapp.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.quasafen.heartffrapp.R;

public class CircularProgressView extends View{

    /**
     * One Paint is reused for every shape, so each drawing step resets colour, style and stroke
     * width before it draws.
     */
    public Paint paint = new Paint();

    public int cricleColor;
    public int cricleProgressColor;
    public int textColor;
    public float textSize;
    public float roundWidth;
    /**
     * Defaults to 100.
     */
    public int max;
    public boolean showText;
    /**
     * 0 draws a stroked arc and allows the text, 1 draws a filled sector and never the text, and
     * any other value draws only the ring.
     */
    public int progressStyle;
    /**
     * Starts at 0, which hides the text and the style-1 sector until progress is set.
     */
    public int progress;

    public CircularProgressView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
       //获得自定义属性
        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.CircularProgressView);
        // The default dimensions are in pixels.
        cricleColor = a.getColor(R.styleable.CircularProgressView_ringColor,
                0xFFFF0000);
        cricleProgressColor = a.getColor(
                R.styleable.CircularProgressView_ringProgressColor, 0xFF00FF00);
        textColor = a.getColor(R.styleable.CircularProgressView_progressTextColor,
                0xFF00FF00);
        textSize = a.getDimension(R.styleable.CircularProgressView_progressTextSize,
                15);
        roundWidth = a.getDimension(R.styleable.CircularProgressView_ringWidth,
                5);
        max = a.getInteger(R.styleable.CircularProgressView_progressMax, 100);
        showText = a.getBoolean(R.styleable.CircularProgressView_showProgressText, true);
        progressStyle = a.getInt(R.styleable.CircularProgressView_ringProgressStyle, 0);

        // The TypedArray is recycled once every attribute has been read, as the platform requires.
        a.recycle();
    }



    /**
     * 圆环的颜色
     */
    public int getCricleColor() {
        return cricleColor;
    }

    /**
     *圆环进度的颜色
     */
    public int getCricleProgressColor() {
        return cricleProgressColor;
    }

    /**
     * 获取最大进度.需要同步
     */
    public synchronized int getMax() {
        return max;
    }
    /**
     * 获取进度.需要同步
     */
    public synchronized int getProgress()
    {
        return progress;
    }

    /**
     * 圆环的宽度
     *
     */
    public float getRoundWidth()
    {
        return roundWidth;
    }

    /**
     * 中间文字的颜色
     */
    public int getTextColor()
    {
        return textColor;
    }
    /**
     * 中间文字的大小
     */
    public float getTextSize()
    {
        return textSize;
    }

    @Override
    public void onDraw(Canvas canvas) {

        super.onDraw(canvas);

        /**
         * 画最外层的大圆环
         */
        int centre = getWidth()/2; //获取圆心的x坐标
        // Only the width sets the centre and radius, so both centre coordinates are width/2; e.g.
        // width 200 and ring width 10 give centre 100 and radius 95, and the stroke then reaches
        // the view's edges.
        int radius = (int) (centre - roundWidth/2); //圆环的半径
        paint.setColor(cricleColor); //设置圆环的颜色
        paint.setStyle(Paint.Style.STROKE); //设置空心
        paint.setStrokeWidth(roundWidth); //设置圆环的宽度
        paint.setAntiAlias(true);  //消除锯齿
        canvas.drawCircle(centre, centre, radius, paint); //画出圆环
        Log.e("log", centre +"");
        /**
         * 画出秒数
         */
        paint.setStrokeWidth(0);
        // The stroke width was set to 0 just above, so the text outline is drawn as a hairline.
        paint.setColor(textColor);
        paint.setTextSize(textSize);
        paint.setTypeface(Typeface.DEFAULT_BOLD); //设置字体
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        // Half the measured width is subtracted to centre the text horizontally; adding half the
        // text size to the baseline roughly centres it vertically.
        float textWidth = paint.measureText(progress + "秒");   //测量字体宽度，我们需要根据字体的宽度设置在圆环中间
        if (showText&&progress!=0&&progressStyle == 0){
            canvas.drawText(progress + "秒", centre - textWidth / 2, centre + textSize/2, paint); //画出秒数
        }

        /**
         * 画圆弧 ，画圆环的进度
         */
        paint.setStrokeWidth(roundWidth); //设置圆环的宽度
        paint.setColor(cricleProgressColor);  //设置进度的颜色
        // The arc uses the same centre and radius as the ring, so it lies exactly on top of it.
        RectF oval = new RectF(centre - radius, centre - radius, centre + radius, centre + radius);  //用于定义的圆弧的形状和大小的界限
        //设置进度是实心还是空心
        switch (progressStyle) {
            case 0:
                paint.setStyle(Paint.Style.STROKE);
                // Integer math, multiplied before dividing, e.g. 25 of 100 gives 90 degrees from
                // the 3 o'clock position. A max of 0 draws no arc, since integer division by 0
                // throws.
                canvas.drawArc(oval, 0, max > 0 ? 360 * progress / max : 0, false, paint);  //根据进度画圆弧
                break;
            case 1:
                paint.setStyle(Paint.Style.FILL_AND_STROKE);
                // With progress 0 the filled style draws nothing, rather than a zero-sweep wedge.
                if(progress !=0)
                    canvas.drawArc(oval, 0, max > 0 ? 360 * progress / max : 0, true, paint);  //根据进度画圆弧
                break;
            default:
                break;

        }
    }


    /**
     * The setters without postInvalidate take effect only at the view's next redraw.
     */
    public void setCricleColor(int cricleColor) {
        this.cricleColor = cricleColor;
    }


    public void setCricleProgressColor(int cricleProgressColor) {
        this.cricleProgressColor = cricleProgressColor;
    }


    /**
     * Changing max does not re-clamp the current progress or trigger a redraw.
     */
    public synchronized void setMax(int max) {
        // 0 passes this check; onDraw then draws no arc.
        if(max < 0){
            throw new IllegalArgumentException("max not less than 0");
        }
        this.max = max;
    }


    /**
     * 设置进度，需要同步
     * 刷新界面调用postInvalidate()能在非UI线程刷新
     *
     */
    public synchronized void setProgress(int progress) {
        // Negative progress throws before any state changes.
        if(progress < 0){
            throw new IllegalArgumentException("progress not less than 0");
        }
        // Values above max are clamped; e.g. with max 100, 150 is stored as 100.
        if(progress > max){
            progress = max;
        }
        if(progress <= max){

            this.progress = progress;
            // postInvalidate queues a redraw from any thread.
            postInvalidate();
        }

    }

    public void setRoundWidth(float roundWidth) {
        this.roundWidth = roundWidth;
    }


    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }


    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

}
