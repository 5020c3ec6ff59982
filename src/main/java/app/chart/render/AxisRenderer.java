/*
 * Works out the label values of an MPAndroidChart Y axis: computeAxisRange picks the value range
 * to label, and computeAxisValues turns it into evenly spaced, rounded entries. The results live
 * only in axis.mEntries, axis.mEntryCount and axis.mDecimals, and the entries array is reused
 * between calls. The constructor sets up default paints for fill, grid, axis line and limit lines.
 */
package app.chart.render;

import android.graphics.Color;
import android.graphics.Paint;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.renderer.Renderer;
import com.github.mikephil.charting.utils.MPPointD;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.Objects;

public abstract class AxisRenderer extends Renderer {
    public Transformer transformer;
    public YAxis axis;
    public Paint fillPaint;
    public Paint gridPaint;
    public Paint axisLinePaint;
    public Paint limitLinePaint;

    public void computeAxisRange(float min, float max, boolean inverted) {
        // The 10-pixel width test skips a viewport that has no real size yet, and a fully
        // zoomed-out Y axis keeps the caller's min and max.
        if (mViewPortHandler != null && mViewPortHandler.contentWidth() > 10.0F && !mViewPortHandler.isFullyZoomedOutY()) {
            MPPointD p1 = transformer.getValuesByTouchPoint(mViewPortHandler.contentLeft(), mViewPortHandler.contentTop());
            MPPointD p2 = transformer.getValuesByTouchPoint(mViewPortHandler.contentLeft(), mViewPortHandler.contentBottom());
            // On a normal axis the bottom edge holds the smaller value, so p2 gives min; on an
            // inverted axis the edges swap.
            if (!inverted) {
                min = (float)p2.y;
                max = (float)p1.y;
            } else {
                min = (float)p1.y;
                max = (float)p2.y;
            }
            // The points come from a pool, so they are handed back only after their y values have
            // been copied.
            MPPointD.recycleInstance(p1);
            MPPointD.recycleInstance(p2);
        }
        computeAxisValues(min, max);
    }

    public void computeAxisValues(float min, float max) {
        int labelCount = axis.getLabelCount();
        double range = Math.abs(max - min);

        // A zero label count, equal min and max, or an infinite range leave no entries, rather
        // than dividing by zero below.
        if (labelCount == 0 || range <= 0.0D || Double.isInfinite(range)) {
            axis.mEntries = new float[0];
            axis.mEntryCount = 0;
            return;
        }

        // Find out how much spacing (in y value space) between axis values
        double rawInterval = range / labelCount;
        // Example: min 0, max 100 and 6 labels give a raw interval of 16.67, which rounds to one
        // significant digit as 20.
        double interval = Utils.roundToNextSignificant(rawInterval);

        // If granularity is enabled, then do not allow the interval to go below specified granularity.
        if (axis.isGranularityEnabled())
            interval = interval < axis.getGranularity() ? axis.getGranularity() : interval;

        // Normalize interval
        double intervalMagnitude = Utils.roundToNextSignificant(Math.pow(10.0D, (int)Math.log10(interval)));
        // In the example, 20 has magnitude 10 and leading digit 2, so it stays; an interval of 70
        // has digit 7 and becomes 100.
        int intervalSigDigit = (int)(interval / intervalMagnitude);
        if (intervalSigDigit > 5) {
            // Use one order of magnitude higher
            interval = Math.floor(10.0D * intervalMagnitude);
        }

        Objects.requireNonNull(axis);
        // Forced labels discard the rounded interval: 0 to 100 with 5 labels gives 25, putting
        // labels on both ends at 0, 25, 50, 75, 100.
        if (axis.isForceLabelsEnabled()) {
            // Spread exactly labelCount values evenly over the range
            interval = (float)range / (labelCount - 1);
            axis.mEntryCount = labelCount;

            // The array only grows, so it may be longer than needed; mEntryCount, not the array
            // length, says how many entries are valid.
            if (axis.mEntries.length < labelCount) {
                // Ensure entries contains at least labelCount elements.
                axis.mEntries = new float[labelCount];
            }

            for (int i = 0; i < labelCount; i++) {
                axis.mEntries[i] = min;
                min = (float)(min + interval);
            }
        } else {
            // first is the smallest multiple of interval at or above min, e.g. min 3 with interval
            // 20 gives 20.
            double first = interval == 0.0D ? 0.0D : Math.ceil(min / interval) * interval;

            Objects.requireNonNull(axis);
            double last;
            if (interval == 0.0D) {
                last = 0.0D;
            } else {
                last = Math.floor(max / interval) * interval;
                if (last != Double.POSITIVE_INFINITY) {
                    // Step one ulp up so that the last value is not lost to rounding in the loop below
                    double shifted = last + 0.0D;
                    // Adding 0.0 turns -0.0 into +0.0 so the sign test picks the +1 branch; for a
                    // negative last, subtracting one from the raw bits moves it toward zero, which
                    // is still one step up.
                    last = Double.longBitsToDouble(Double.doubleToRawLongBits(shifted) + (shifted >= 0.0D ? 1L : -1L));
                }
            }

            int n = 0;
            if (interval != 0.0D) {
                // Counting by repeated addition matches the fill loop below exactly; in the
                // example f runs 0, 20, ..., 100, so n is 6.
                for (double f = first; f <= last; f += interval) {
                    ++n;
                }
            }

            axis.mEntryCount = n;

            if (axis.mEntries.length < n) {
                axis.mEntries = new float[n];
            }

            for (int i = 0; i < n; ++i) {
                if (first == 0.0D) {
                    // Fix for negative zero case (where first == -0.0, and 0.0 + -0.0 == 0.0)
                    first = 0.0D;
                }

                axis.mEntries[i] = (float) first;
                first += interval;
            }
        }

        // set decimals
        if (interval < 1) {
            // An interval of 0.05 gives -log10 of about 1.3, rounded up to 2 decimals; intervals
            // of 1 or more show none.
            axis.mDecimals = (int)Math.ceil(-Math.log10(interval));
        } else {
            axis.mDecimals = 0;
        }
        Objects.requireNonNull(axis);
    }

    /**
     * Without a ViewPortHandler no paints are created, so those fields stay null.
     */
    public AxisRenderer(ViewPortHandler vh, Transformer tr, YAxis yAxis) {
        super(vh);
        this.transformer = tr;
        this.axis = yAxis;
        if (vh != null) {
            this.fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            this.gridPaint = new Paint();
            this.gridPaint.setColor(Color.GRAY);
            this.gridPaint.setStrokeWidth(1.0F);
            this.gridPaint.setStyle(Paint.Style.STROKE);
            this.gridPaint.setAlpha(90);
            this.axisLinePaint = new Paint();
            this.axisLinePaint.setColor(Color.BLACK);
            this.axisLinePaint.setStrokeWidth(1.0F);
            this.axisLinePaint.setStyle(Paint.Style.STROKE);
            this.limitLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            this.limitLinePaint.setStyle(Paint.Style.STROKE);
        }
    }
}
