package app.chart.data;

import android.graphics.drawable.Drawable;

import data.ChartEntry;

/**
 * Base dataset for line-based DataSets.
 */
public interface LineDataSetBase<T extends ChartEntry> extends ScatterDataSetBase<T> {

    /**
     * Generic over the entry type, and LineDataSet fixes it to ChartEntry.
     */
    int getFillColor();

    Drawable getFillDrawable();

    int getFillAlpha();

    float getHighlightCircleWidth();

    boolean isDrawHighlightCircle();
}
