package app.chart.data;

import android.graphics.DashPathEffect;

import com.github.mikephil.charting.data.Entry;

/**
 * Base interface shared by line and candle data sets.
 */
public interface ScatterDataSetBase<T extends Entry> extends BarLineDataSetBase<T> {

    /**
     * Shared by LineDataSetBase and CandleDataSetBase, so changes here reach both.
     */
    DashPathEffect getScatterShapeSize();

    float getScatterShapeHoleRadius();

    boolean isVisibleScatter();

    boolean isDrawScatter();
}
