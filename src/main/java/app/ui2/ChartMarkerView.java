/*
 * Shows a chart marker whose text is a y value formatted to three decimals. That value comes from
 * the entry in the first line data set at the index given by the highlighted entry's x. Only line
 * charts update the text; for any other chart the previous text stays. The offset places the
 * marker centred above the touched point.
 */
package app.ui2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.widget.TextView;

import com.quasafen.heartffrapp.R;
import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;

import java.text.DecimalFormat;
import java.util.List;

@SuppressLint("ViewConstructor")
public class ChartMarkerView extends MarkerView {
    public final TextView contentText;

    public ChartMarkerView(Context context, int layoutResource) {
        super(context, layoutResource);
        new DecimalFormat("0.0");
        contentText = findViewById(R.id.tvContent);
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        // The value of e.getX() is truncated to an int and used as an index into the first data set's
        // entries.
        final int xIndex = (int) e.getX();
        final Chart chart = getChartView();
        if (chart instanceof LineChart) {
            final List<?> dataSets = ((LineChart) chart).getLineData().getDataSets();
            LineDataSet dataSet = (LineDataSet) dataSets.get(0);
            // x 3.8 reads entry 3. An index beyond the entry list, or an empty list of data sets,
            // makes get throw IndexOutOfBoundsException.
            Entry ce = dataSet.getValues().get(xIndex);
            float yValue = ce.getY();
            DecimalFormat df = new DecimalFormat("0.000");
            Log.i("heartffrapp_log", "refreshContent,y value:" + df.format(yValue));
            contentText.setText(df.format(yValue));
        }
        // The superclass call comes after the text change, so the marker is measured and laid out
        // with the new text.
        super.refreshContent(e, highlight);
    }

    @Override
    public MPPointF getOffset() {
        // The negative half width and negative full height put the marker's bottom centre on the
        // touched point. A width of 120 and height of 60 give (-60, -60).
        return new MPPointF(-(getWidth() / 2), -getHeight());
    }
}
