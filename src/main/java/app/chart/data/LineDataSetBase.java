package app.chart.data;

import android.graphics.drawable.Drawable;

import com.github.mikephil.charting.data.Entry;

/**
 * Base dataset for line-based DataSets.
 */
public interface LineDataSetBase<T extends Entry> extends ScatterDataSetBase<T> {

    /**
     * Generic over the entry type, and LineDataSet fixes it to Entry.
     */
    int getFillColor();

    Drawable getFillDrawable();

    int getFillAlpha();

    float getHighlightCircleWidth();

    boolean isDrawHighlightCircle();
}
