/*
 * Recomputes the frame on every draw from the view's current size. It paints four mask rectangles
 * around the frame and a stroked outline, reading both colours from resources each time.
 */
package com.quasafen.heartffrapp.view.zxing.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.quasafen.heartffrapp.R;

/**
 * Darkens the camera preview around a square frame in the middle, where the code is aimed.
 */
public final class ViewfinderView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        // The side is 5/8 of the shorter dimension in integer maths, so 1080×1920 gives 675, left
        // 202 and top 622; leftover halves round the frame toward the top-left.
        int side = Math.min(width, height) * 5 / 8;
        int left = (width - side) / 2;
        int top = (height - side) / 2;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(getResources().getColor(R.color.bind_scan_mask));
        // Top band, left and right strips at the frame's height, then bottom band: together they
        // cover everything outside the frame without overlapping it.
        canvas.drawRect(0, 0, width, top, paint);
        canvas.drawRect(0, top, left, top + side, paint);
        canvas.drawRect(left + side, top, width, top + side, paint);
        canvas.drawRect(0, top + side, width, height, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4);
        paint.setColor(getResources().getColor(R.color.bind_scan_frame));
        canvas.drawRect(left, top, left + side, top + side, paint);
    }
}
