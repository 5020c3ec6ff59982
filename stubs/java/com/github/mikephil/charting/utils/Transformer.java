// Stand-in for MPAndroidChart v3.1.0 (com.github.PhilJay:MPAndroidChart, not served here): only the members this project calls.
package com.github.mikephil.charting.utils;

/** Values to pixels inside the content rectangle, y growing upwards. */
public class Transformer {
    protected ViewPortHandler mViewPortHandler;
    private float mXChartMin, mYChartMin, mScaleX = 1f, mScaleY = 1f;

    public Transformer(ViewPortHandler viewPortHandler) {
        mViewPortHandler = viewPortHandler;
    }

    public void prepareMatrixValuePx(float xChartMin, float deltaX, float deltaY, float yChartMin) {
        mXChartMin = xChartMin;
        mYChartMin = yChartMin;
        mScaleX = deltaX == 0f ? 1f : mViewPortHandler.contentWidth() / deltaX;
        mScaleY = deltaY == 0f ? 1f : mViewPortHandler.contentHeight() / deltaY;
    }

    public void pointValuesToPixel(float[] pts) {
        for (int i = 0; i + 1 < pts.length; i += 2) {
            pts[i] = mViewPortHandler.contentLeft() + (pts[i] - mXChartMin) * mScaleX;
            pts[i + 1] = mViewPortHandler.contentBottom() - (pts[i + 1] - mYChartMin) * mScaleY;
        }
    }

    public MPPointD getValuesByTouchPoint(float x, float y) {
        return MPPointD.getInstance(mXChartMin + (x - mViewPortHandler.contentLeft()) / mScaleX,
                mYChartMin + (mViewPortHandler.contentBottom() - y) / mScaleY);
    }
}
