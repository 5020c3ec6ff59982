package app.chart.render;

import core.DataProvider;
import data.ChartEntry;
import data.DataSet;
import app.chart.data.BarLineDataSetBase;
import app.chart.data.ChartDataSet;
import provider.ChartDataProvider;
import utils.ViewPortHandler;

import java.util.Objects;

public abstract class BarLineRenderer extends ChartRenderer {
    public XBounds bounds;

    public BarLineRenderer(DataProvider dp, ViewPortHandler vh) {
        super(dp, vh);
        this.bounds = new XBounds();
    }

    public boolean isEntryInBounds(ChartEntry e, BarLineDataSetBase bar) {
        if (e == null) {
            return false;
        }
        float index = bar.getEntryIndex(e);
        float count = bar.getEntryCount();
        Objects.requireNonNull(dataProvider);
        return !(index >= count * 1.0F);
    }

    public boolean isDataSetDrawable(ChartDataSet set) {
        return set.isVisible() && (set.isNormalized() || set.isDrawIcons());
    }

    public class XBounds {
        public int min;
        public int max;
        public int range;

        public void updateBounds(ChartDataProvider chart, BarLineDataSetBase dataSet) {
            Objects.requireNonNull(BarLineRenderer.this.dataProvider);
            float phaseX = Math.max(0.0F, Math.min(1.0F, 1.0F));
            float low = chart.getLowestVisibleX();
            float high = chart.getHighestVisibleX();
            ChartEntry entryFrom = dataSet.getEntryByPixel(low, Float.NaN, DataSet.Direction.DOWN);
            ChartEntry entryTo = dataSet.getEntryByPixel(high, Float.NaN, DataSet.Direction.UP);

            min = entryFrom == null ? 0 : dataSet.getEntryIndex(entryFrom);
            max = entryTo == null ? 0 : dataSet.getEntryIndex(entryTo);
            range = (int) ((max - min) * phaseX);
        }
    }
}
