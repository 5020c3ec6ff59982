package app.chart.data;

import android.graphics.DashPathEffect;

import data.ChartEntry;

/**
 * Base interface shared by line and candle data sets.
 */
public interface ScatterDataSetBase<T extends ChartEntry> extends BarLineDataSetBase<T> {

    /**
     * Shared by LineDataSetBase and CandleDataSetBase, so changes here reach both.
     */
    DashPathEffect getScatterShapeSize();

    float getScatterShapeHoleRadius();

    boolean isVisibleScatter();

    boolean isDrawScatter();
}
