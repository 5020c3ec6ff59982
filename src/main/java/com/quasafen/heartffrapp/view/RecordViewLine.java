/*
 * drawFrame paints each frame as a white background and one sine path; the RenderingSurfaceView
 * base calls it with a Canvas and the elapsed time. stopDraw clears the render thread's drawing
 * flag while holding renderLock, and does nothing when no render thread exists.
 */
package com.quasafen.heartffrapp.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import app.ui2.RenderingSurfaceView;

/**
 * 录音时的波形线: a sine line moving to the left, drawn on the render thread while drawing is on.
 */
public class RecordViewLine extends RenderingSurfaceView {

    public Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Path path = new Path();

    public RecordViewLine(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.parseColor("#1E88E5"));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4);
    }

    @Override
    public void drawFrame(Canvas canvas, long elapsedTime) {
        canvas.drawColor(Color.WHITE);
        float centre = canvas.getHeight() / 2f;
        path.reset();
        // Samples every 4 px across the full width, including x equal to the width, and joins the
        // points into one path. The path is reset first so that frames do not accumulate.
        for (int x = 0; x <= canvas.getWidth(); x += 4) {
            // The amplitude is centre/2, a quarter of the height, and the period is 2π·40 ≈ 251
            // px. Adding elapsedTime/4 to x shifts the wave left by one pixel for every 4 units of
            // elapsedTime.
            float y = centre + (float) Math.sin((x + elapsedTime / 4f) / 40.0) * centre / 2;
            if (x == 0) {
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
        }
        canvas.drawPath(path, paint);
    }

    // 停止绘制
    public void stopDraw() {
        synchronized (renderLock) {
            if (renderThread != null) {
                renderThread.drawing = false;
            }
        }
    }
}
