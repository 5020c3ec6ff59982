package app.chart.data;

import data.ChartEntry;

/**
 * Base data object for Candlestick data sets.
 */
public interface CandleDataSetBase extends ScatterDataSetBase<ChartEntry> {

    /**
     * Builds on the scatter members, fixed to ChartEntry rather than generic.
     */
    int getIncreasingColorCount();

    int getDecreasingColorCount();
}
