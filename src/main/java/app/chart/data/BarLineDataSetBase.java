package app.chart.data;

import data.ChartEntry;

/**
 * Base interface for bar and line datasets.
 */
public interface BarLineDataSetBase<T extends ChartEntry> extends ChartDataSet<T> {

    /**
     * Every bar, line, scatter and candle interface extends this, so a method added here reaches
     * all.
     */
    int getHighlightColor();
}
