/*
 * Keeps the last 60 levels in a fixed array used as a sliding window. setDecibel shifts everything
 * one slot left, writes the new level at the end and requests a redraw. onDraw turns each slot
 * into a bar.
 */
package com.quasafen.heartffrapp.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 音量显示: bars of the latest sound levels, the newest on the right, each as tall as its level
 * (in px) above and below the middle line.
 */
public class SoundRecordView extends View {

    public int[] decibels = new int[60];
    public Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SoundRecordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.parseColor("#1E88E5"));
    }

    public void setDecibel(int decibel) {
        // The oldest value, at index 0, is overwritten, so the array never grows.
        System.arraycopy(decibels, 1, decibels, 0, decibels.length - 1);
        decibels[decibels.length - 1] = decibel;
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float barWidth = (float) getWidth() / decibels.length;
        float centre = getHeight() / 2f;
        for (int i = 0; i < decibels.length; i++) {
            // With a width of 600, barWidth is 10, so bar 0 spans x 1 to 9 and bars are 2 px
            // apart. A level of 0 still draws a 2 px line across the middle.
            canvas.drawRect(i * barWidth + 1, centre - decibels[i] - 1, (i + 1) * barWidth - 1, centre + decibels[i] + 1, paint);
        }
    }
}
