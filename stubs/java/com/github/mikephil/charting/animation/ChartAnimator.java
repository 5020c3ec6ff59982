// Stand-in for MPAndroidChart v3.1.0 (com.github.PhilJay:MPAndroidChart, not served here): only the members this project calls.
package com.github.mikephil.charting.animation;

/** No animation here: only named as a type by the project. */
public class ChartAnimator {
}
