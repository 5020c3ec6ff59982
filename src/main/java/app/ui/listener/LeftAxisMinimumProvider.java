/*
 * Fills a line chart down to the left axis minimum of the activity's chart, read again on each
 * call so the fill follows axis changes.
 */
package app.ui.listener;

import com.github.mikephil.charting.formatter.IFillFormatter;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import com.quasafen.heartffrapp.ui.LineChartActivity1;

public class LeftAxisMinimumProvider implements IFillFormatter {
    public final LineChartActivity1 activity;

    public LeftAxisMinimumProvider(LineChartActivity1 activity) {
        this.activity = activity;
    }

    @Override
    public float getFillLinePosition(ILineDataSet target, LineDataProvider targetAxis) {
        // Both parameters are ignored.
        return activity.chart.getAxisLeft().mAxisMinimum;
    }
}
