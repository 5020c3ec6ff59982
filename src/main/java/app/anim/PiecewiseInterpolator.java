/*
 * Maps animation progress through a table of values spaced evenly over 0 to 1, blending linearly
 * between the two values that bracket the input; inputs at or beyond either end clamp to 0 or 1.
 */
package app.anim;

import android.view.animation.Interpolator;

public abstract class PiecewiseInterpolator implements Interpolator {

    public final float[] values;
    public final float step;

    public PiecewiseInterpolator(float[] values) {
        this.values = values;
        // Needs at least two values; with five values the step is 0.25.
        this.step = 1f / (values.length - 1);
    }

    @Override
    public float getInterpolation(float p) {
        if(p >= 1.0f) {
            return 1.0f;
        }
        else if(p <= 0f) {
            return 0f;
        }
        else {
            // The min keeps the index below the last value. With five values and p 0.6, first is
            // 2, and the result is values[2] plus 0.4 of the gap to values[3].
            final int first = Math.min((int) (p * (this.values.length - 1)), this.values.length - 2);
            return this.values[first] + (p-first*this.step)/this.step * (this.values[first+1] - this.values[first]);
        }
    }
}
