// Stand-in for MPAndroidChart v3.1.0 (com.github.PhilJay:MPAndroidChart, not served here): only the members this project calls.
package com.github.mikephil.charting.utils;

import android.graphics.RectF;

/** The chart's content rectangle; no zoom, so the scale stays 1. */
public class ViewPortHandler {
    protected final RectF mContentRect = new RectF();
    protected float mChartWidth = 0f;
    protected float mChartHeight = 0f;

    public void setChartDimens(float width, float height) {
        mChartWidth = width;
        mChartHeight = height;
    }

    public void restrainViewPort(float offsetLeft, float offsetTop, float offsetRight, float offsetBottom) {
        mContentRect.set(offsetLeft, offsetTop, mChartWidth - offsetRight, mChartHeight - offsetBottom);
    }

    public RectF getContentRect() { return mContentRect; }
    public float contentLeft() { return mContentRect.left; }
    public float contentTop() { return mContentRect.top; }
    public float contentBottom() { return mContentRect.bottom; }
    public float contentWidth() { return mContentRect.width(); }
    public float contentHeight() { return mContentRect.height(); }
    public boolean isFullyZoomedOutY() { return true; }
    public float getScaleX() { return 1f; }
}
