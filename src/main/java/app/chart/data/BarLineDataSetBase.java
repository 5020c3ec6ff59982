package app.chart.data;

import com.github.mikephil.charting.data.Entry;

/**
 * Base interface for bar and line datasets.
 */
public interface BarLineDataSetBase<T extends Entry> extends ChartDataSet<T> {

    /**
     * Every bar, line, scatter and candle interface extends this, so a method added here reaches
     * all.
     */
    int getHighlightColor();
}
