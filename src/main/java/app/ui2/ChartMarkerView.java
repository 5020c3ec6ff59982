package app.ui2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.widget.TextView;

import com.quasafen.heartffrapp.R;
import com.github.mikephil.charting.charts.LineChart;

import java.text.DecimalFormat;
import java.util.List;

import i2.d_2;
import z1.h_2;

@SuppressLint("ViewConstructor")
public class ChartMarkerView extends h_2 {
    public final TextView contentText;

    public ChartMarkerView(Context context, int layoutResource) {
        super(context, layoutResource);
        new DecimalFormat("0.0");
        contentText = findViewById(R.id.tvContent);
    }

    @Override
    public void a(a2.f_2 e, c2.b_2 highlight) {
        // The value of e.g() is truncated to an int and used as an index into the first data set's
        // list p.
        final int xIndex = (int) e.g();
        final y1.b_2 chart = getChartView();
        if (chart instanceof LineChart) {
            final List<?> dataSets = ((LineChart) chart).getLineData().i;
            a2.h_2 dataSet = (a2.h_2) dataSets.get(0);
            a2.f_2 ce = (a2.f_2) dataSet.p.get(xIndex);
            float yValue = ce.f();
            // Three decimals are shown, e.g. 1.23456 becomes 1.235.
            DecimalFormat df = new DecimalFormat("0.000");
            Log.i("heartffrapp_log", "refreshContent,y value:" + df.format(yValue));
            contentText.setText(df.format(yValue));
        }
        super.a(e, highlight);
    }

    @Override
    public d_2 getOffset() {
        // Minus half the width and minus the full height; e.g. a 121x40 marker gives (-60, -40) by
        // integer division.
        final d_2 result
                = new d_2(-(getWidth() / 2), -getHeight());
        return result;
    }
}
