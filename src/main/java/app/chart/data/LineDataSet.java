package app.chart.data;

import android.graphics.DashPathEffect;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;

/**
 * Interface for a line data set.
 */
public interface LineDataSet extends LineDataSetBase<Entry> {

    /**
     * Fixes the entry type to Entry and inherits the fill, scatter, highlight and base
     * data-set members.
     */
    float getLineWidth();

    boolean isDrawCubic();

    float getCubicIntensity();

    boolean isDrawCircles();

    int getCircleColorCount();

    float getCircleRadius();

    int getCircleColor();

    boolean isDrawCircleHole();

    int getCircleHoleColor();

    YAxis.AxisDependency getAxisDependency();

    int getColor(int index);

    DashPathEffect getLineDashPathEffect();
}
