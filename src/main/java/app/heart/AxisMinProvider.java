/*
 * Fills each line data set of the chart down to the left axis's current minimum, which it reads
 * from the fragment's line chart every time the fill is drawn.
 */
package app.heart;

import com.github.mikephil.charting.formatter.IFillFormatter;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

class AxisMinProvider implements IFillFormatter {
    private final HeartFragment fragment;

    AxisMinProvider(HeartFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public float getFillLinePosition(ILineDataSet dataSet, LineDataProvider provider) {
        return fragment.lineChart.getAxisLeft().mAxisMinimum;
    }
}
