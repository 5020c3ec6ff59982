package app.chart.render;

import android.graphics.Color;
import android.graphics.Paint;

import components.YAxis;
import utils.ChartUtils;
import utils.PointD;
import utils.Transformer;
import utils.ViewPortHandler;

import java.util.Objects;

public abstract class AxisRenderer extends ChartRendererBase {
    public Transformer transformer;
    public YAxis axis;
    public Paint fillPaint;
    public Paint gridPaint;
    public Paint axisLinePaint;
    public Paint limitLinePaint;

    public void computeAxisRange(float min, float max, boolean inverted) {
        if (viewPortHandler != null && viewPortHandler.contentWidth() > 10.0F && !viewPortHandler.isFullyZoomedOut()) {
            PointD p1 = transformer.pixelToValue(viewPortHandler.contentRect.left, viewPortHandler.contentRect.top);
            PointD p2 = transformer.pixelToValue(viewPortHandler.contentRect.left, viewPortHandler.contentRect.bottom);
            if (!inverted) {
                min = (float)p2.y;
                max = (float)p1.y;
            } else {
                min = (float)p1.y;
                max = (float)p2.y;
            }
            PointD.pool.recycle(p1);
            PointD.pool.recycle(p2);
        }
        computeAxisValues(min, max);
    }

    public void computeAxisValues(float min, float max) {
        int labelCount = axis.labelCount;
        double range = Math.abs(max - min);

        if (labelCount == 0 || range <= 0.0D || Double.isInfinite(range)) {
            axis.entries = new float[0];
            axis.entryCount = 0;
            return;
        }

        // Find out how much spacing (in y value space) between axis values
        double rawInterval = range / labelCount;
        double interval = ChartUtils.roundToNextSignificant(rawInterval);

        // If granularity is enabled, then do not allow the interval to go below specified granularity.
        if (axis.granularityEnabled)
            interval = interval < axis.granularity ? axis.granularity : interval;

        // Normalize interval
        double intervalMagnitude = ChartUtils.roundToNextSignificant(Math.pow(10.0D, (int)Math.log10(interval)));
        int intervalSigDigit = (int)(interval / intervalMagnitude);
        if (intervalSigDigit > 5) {
            // Use one order of magnitude higher
            interval = Math.floor(10.0D * intervalMagnitude);
        }

        Objects.requireNonNull(axis);
        if (axis.forceLabels) {
            // Spread exactly labelCount values evenly over the range
            interval = (float)range / (labelCount - 1);
            axis.entryCount = labelCount;

            if (axis.entries.length < labelCount) {
                // Ensure entries contains at least labelCount elements.
                axis.entries = new float[labelCount];
            }

            for (int i = 0; i < labelCount; i++) {
                axis.entries[i] = min;
                min = (float)(min + interval);
            }
        } else {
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
                    last = Double.longBitsToDouble(Double.doubleToRawLongBits(shifted) + (shifted >= 0.0D ? 1L : -1L));
                }
            }

            int n = 0;
            if (interval != 0.0D) {
                for (double f = first; f <= last; f += interval) {
                    ++n;
                }
            }

            axis.entryCount = n;

            if (axis.entries.length < n) {
                axis.entries = new float[n];
            }

            for (int i = 0; i < n; ++i) {
                if (first == 0.0D) {
                    // Fix for negative zero case (where first == -0.0, and 0.0 + -0.0 == 0.0)
                    first = 0.0D;
                }

                axis.entries[i] = (float) first;
                first += interval;
            }
        }

        // set decimals
        if (interval < 1) {
            axis.decimals = (int)Math.ceil(-Math.log10(interval));
        } else {
            axis.decimals = 0;
        }
        Objects.requireNonNull(axis);
    }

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
