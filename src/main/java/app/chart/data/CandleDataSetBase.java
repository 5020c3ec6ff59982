package app.chart.data;

import com.github.mikephil.charting.data.Entry;

/**
 * Base data object for Candlestick data sets.
 */
public interface CandleDataSetBase extends ScatterDataSetBase<Entry> {

    /**
     * Builds on the scatter members, fixed to Entry rather than generic.
     */
    int getIncreasingColorCount();

    int getDecreasingColorCount();
}
