// Stand-in for MPAndroidChart v3.1.0 (com.github.PhilJay:MPAndroidChart, not served here): only the members this project calls.
package com.github.mikephil.charting.components;

import android.graphics.Typeface;

import com.github.mikephil.charting.utils.Utils;

public abstract class ComponentBase {
    protected boolean mEnabled = true;
    protected Typeface mTypeface = null;
    protected float mTextSize = Utils.convertDpToPixel(10f);

    public void setEnabled(boolean enabled) { mEnabled = enabled; }
    public boolean isEnabled() { return mEnabled; }
    public void setTypeface(Typeface tf) { mTypeface = tf; }
    public Typeface getTypeface() { return mTypeface; }
    /**
     * No clamp; the library limits the size to 6 to 24 dp.
     */
    public void setTextSize(float size) { mTextSize = Utils.convertDpToPixel(size); }
    public float getTextSize() { return mTextSize; }
}
