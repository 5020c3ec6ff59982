/*
 * Base for bar and line renderers: it keeps an XBounds helper that finds which entry indices of a
 * data set fall inside the chart's visible x range, and offers checks on whether an entry or a
 * whole data set should be drawn.
 */
package app.chart.render;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import app.chart.data.BarLineDataSetBase;
import app.chart.data.ChartDataSet;
import com.github.mikephil.charting.interfaces.dataprovider.BarLineScatterCandleBubbleDataProvider;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.Objects;

public abstract class BarLineRenderer extends ChartRenderer {
    public XBounds bounds;

    public BarLineRenderer(ChartAnimator animator, ViewPortHandler vh) {
        super(animator, vh);
        this.bounds = new XBounds();
    }

    public boolean isEntryInBounds(Entry e, BarLineDataSetBase bar) {
        if (e == null) {
            return false;
        }
        float index = bar.getEntryIndex(e);
        float count = bar.getEntryCount();
        Objects.requireNonNull(animator);
        // True when the entry's index in the set is below the set's entry count; a null entry is
        // never in bounds.
        return !(index >= count * 1.0F);
    }

    public boolean isDataSetDrawable(ChartDataSet set) {
        // A set qualifies only when it is visible and shows either values or icons.
        return set.isVisible() && (set.isDrawValues() || set.isDrawIcons());
    }

    public class XBounds {
        public int min;
        public int max;
        public int range;

        public void updateBounds(BarLineScatterCandleBubbleDataProvider chart, BarLineDataSetBase dataSet) {
            Objects.requireNonNull(BarLineRenderer.this.animator);
            // Both bounds of the clamp are constants, so phaseX is always 1 and range is the full
            // index span.
            float phaseX = Math.max(0.0F, Math.min(1.0F, 1.0F));
            float low = chart.getLowestVisibleX();
            float high = chart.getHighestVisibleX();
            Entry entryFrom = dataSet.getEntryForXValue(low, Float.NaN, DataSet.Rounding.DOWN);
            Entry entryTo = dataSet.getEntryForXValue(high, Float.NaN, DataSet.Rounding.UP);

            // A lookup that returns null counts as index 0; if the lookups return indices 2 and 8,
            // range is 6.
            min = entryFrom == null ? 0 : dataSet.getEntryIndex(entryFrom);
            max = entryTo == null ? 0 : dataSet.getEntryIndex(entryTo);
            range = (int) ((max - min) * phaseX);
        }
    }
}
