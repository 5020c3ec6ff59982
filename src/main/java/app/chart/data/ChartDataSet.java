package app.chart.data;

import android.graphics.DashPathEffect;
import android.graphics.Typeface;

import java.util.List;

import axis.AxisValueFormatter;
import component.ChartComponent;
import data.ChartEntry;
import data.DataSet;
import formatter.ValueFormatter;

/**
 * Base object for all DataSets.
 */
public interface ChartDataSet<T extends ChartEntry> {

    /**
     * Root of the data-set hierarchy: every bar, line, scatter and candle data set must implement
     * each member here.
     */
    ChartComponent.Mode getMode();

    int getDataSetIndex();

    float getYMin();

    float getYMax();

    float getXMin();

    void setYAxisFormatter(AxisValueFormatter f);

    ValueFormatter getValueFormatter();

    int getEntryCount();

    T getEntryForIndex(int index);

    T getEntryForXValue(float xValue, float closestToY);

    /**
     * The two getEntryForXValue overloads differ only by the extra DataSet.Rounding argument.
     */
    T getEntryForXValue(float xValue, float closestToY, DataSet.Rounding rounding);

    List<T> getEntriesForXValue(float xValue);

    int getEntryIndex(T e);

    String getLabel();

    boolean isVisible();

    boolean isDrawValues();

    int getValueTextColor();

    void setValueTextColor(int color);

    float getValueTextSize();

    Typeface getTypeface();

    boolean isDrawIcons();

    int getColorAt(int index);

    List<Integer> getColors();

    int getColorCount();

    int getIndexInEntries(int xIndex);

    boolean isHighlightEnabled();

    /**
     * Axis formatting uses AxisValueFormatter, while getValueFormatter returns the separate
     * ValueFormatter type.
     */
    AxisValueFormatter getAxisFormatter();

    float getFormLineWidth();

    void setLineWidth(float width);

    DashPathEffect getDashPathEffect();

    float getMinValue();

    void setYRange(float start, float end);

    float getAlpha();

    boolean isNormalized();
}
