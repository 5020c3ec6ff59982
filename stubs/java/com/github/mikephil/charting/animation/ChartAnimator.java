// Stand-in for MPAndroidChart v3.1.0 (com.github.PhilJay:MPAndroidChart, not served here): only the members this project calls.
package com.github.mikephil.charting.animation;

/** No animation here: the phases stay 1. */
public class ChartAnimator {
    public float getPhaseX() { return 1f; }
    public float getPhaseY() { return 1f; }
}
