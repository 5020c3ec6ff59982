/*
 * Base contract for this package's chart data sets, generic over an MPAndroidChart Entry subtype;
 * BarLineDataSetBase extends it, and the scatter, line, bar and candle interfaces build on that.
 * It declares value ranges, entry lookup by index or x value, label and visibility flags, value
 * text styling, colors, highlighting and line styling, with no default methods.
 */
package app.chart.data;

import android.graphics.DashPathEffect;
import android.graphics.Typeface;

import java.util.List;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.formatter.ValueFormatter;

/**
 * Base object for all DataSets.
 */
public interface ChartDataSet<T extends Entry> {

    Legend.LegendForm getForm();

    int getDataSetIndex();

    float getYMin();

    float getYMax();

    float getXMin();

    void setYAxisFormatter(IAxisValueFormatter f);

    ValueFormatter getValueFormatter();

    int getEntryCount();

    T getEntryForIndex(int index);

    T getEntryForXValue(float xValue, float closestToY);

    /**
     * Same lookup as the two-argument overload plus a DataSet.Rounding parameter.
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

    /**
     * Colors are offered three ways: one by index, the whole list, and the count.
     */
    int getColorAt(int index);

    List<Integer> getColors();

    int getColorCount();

    int getIndexInEntries(int xIndex);

    boolean isHighlightEnabled();

    /**
     * Axis formatting uses IAxisValueFormatter, while getValueFormatter returns the separate
     * ValueFormatter type.
     */
    IAxisValueFormatter getAxisFormatter();

    float getFormLineWidth();

    void setLineWidth(float width);

    DashPathEffect getDashPathEffect();

    float getMinValue();

    void setYRange(float start, float end);

    float getAlpha();

    boolean isNormalized();
}
