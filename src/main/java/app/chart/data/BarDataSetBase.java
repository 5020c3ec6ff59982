package app.chart.data;

import data.ChartEntry;

/**
 * Interface that defines a series of entries/values that can be used to construct a bar chart.
 */
public interface BarDataSetBase extends BarLineDataSetBase<ChartEntry> {

    /**
     * Fixed to ChartEntry and inherits every BarLineDataSetBase and ChartDataSet member.
     */
    String[] getStackLabels();

    boolean isStacked();

    int getStackSize();
}
