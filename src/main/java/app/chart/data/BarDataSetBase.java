package app.chart.data;

import com.github.mikephil.charting.data.Entry;

/**
 * Interface that defines a series of entries/values that can be used to construct a bar chart.
 */
public interface BarDataSetBase extends BarLineDataSetBase<Entry> {

    /**
     * Fixed to Entry and inherits every BarLineDataSetBase and ChartDataSet member.
     */
    String[] getStackLabels();

    boolean isStacked();

    int getStackSize();
}
