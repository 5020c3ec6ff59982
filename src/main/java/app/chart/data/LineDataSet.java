package app.chart.data;

import android.graphics.DashPathEffect;

import axis.AxisDependency;
import data.ChartEntry;

/**
 * Interface for a line data set.
 */
public interface LineDataSet extends LineDataSetBase<ChartEntry> {

    /**
     * Fixes the entry type to ChartEntry and inherits the fill, scatter, highlight and base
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

    AxisDependency getAxisDependency();

    int getColor(int index);

    DashPathEffect getLineDashPathEffect();
}
