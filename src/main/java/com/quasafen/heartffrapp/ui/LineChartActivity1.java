/*
 * Shows a full-screen line chart of random values labelled "FFR值", driven by two seek bars. Moving
 * either bar calls refreshEntries with the first bar's progress as the point count. That call
 * replaces the values of the existing data set, or on the first call builds and styles a new set.
 * The second bar, capped at 2, is only echoed in its text view. The left axis is fixed from 0 to
 * 1.2 with a dashed limit line at 0.9, selecting a point only logs the chart's bounds, and saving
 * goes through DemoBase.saveChart once the permission callback fires.
 */
package com.quasafen.heartffrapp.ui;

import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.WindowManager;
import android.widget.SeekBar;
import android.widget.TextView;

import com.quasafen.heartffrapp.R;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import app.ui2.ChartMarkerView;

import app.ui.listener.DecimalAxisFormatter;
import app.ui.listener.LeftAxisMinimumProvider;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LineChartActivity1 extends DemoBase implements SeekBar.OnSeekBarChangeListener, OnChartValueSelectedListener {

    public LineChart chart;
    public SeekBar xSeekBar;
    public SeekBar ySeekBar;
    public TextView xMaxText, yMaxText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_linechart);
        setTitle("LineChartActivity1");

        xMaxText = findViewById(R.id.tvXMax);
        yMaxText = findViewById(R.id.tvYMax);

        xSeekBar = findViewById(R.id.seekBar1);
        xSeekBar.setOnSeekBarChangeListener(this);

        ySeekBar = findViewById(R.id.seekBar2);
        ySeekBar.setMax(2);
        ySeekBar.setOnSeekBarChangeListener(this);

        chart = findViewById(R.id.chart1);
        chart.setBackgroundColor(Color.WHITE);

        // no description text
        chart.getDescription().setEnabled(false);

        // enable touch gestures
        chart.setTouchEnabled(true);

        // set listeners
        chart.setOnChartValueSelectedListener(this);
        chart.setDrawGridBackground(false);

        // create a custom marker view and specify the layout
        // to use for it
        MarkerView mv = new ChartMarkerView(this, R.layout.custom_marker_view);
        mv.setChartView(chart); // For bounds control
        chart.setMarker(mv);

        // enable dragging
        chart.setDragEnabled(true);

        // enable scaling
        chart.setScaleEnabled(true);
        chart.setScaleXEnabled(true);
        chart.setScaleYEnabled(true);

        // force pinch zoom along both axis
        chart.setPinchZoom(true);
        // Holds zooming so the visible x span stays between 1 and 3 units.
        chart.setVisibleXRange(1.0f, 3.0f);

        XAxis xAxis = chart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);

        List<String> datas = Arrays.asList("11/01", "11/02", "11/03");
        // The formatter maps x values 0, 1 and 2 to these three labels, matching the three points
        // built at start.
        xAxis.setValueFormatter(new IndexAxisValueFormatter(datas));

        xAxis.enableGridDashedLine(10f, 10f, 0f);


        // Asks for three labels without forcing the count, so the axis may draw fewer when space
        // is short.
        xAxis.setLabelCount(3, false);

        YAxis leftAxis = chart.getAxisLeft();
        YAxis rightAxis = chart.getAxisRight();
        rightAxis.setEnabled(false);
        leftAxis.enableGridDashedLine(10f, 10f, 0f);
        // A fixed 0 to 1.2 range keeps the random values, which lie between 0.1 and 1.1, inside
        // the plot, with room above the 0.9 line.
        leftAxis.setAxisMaximum(1.2f);
        leftAxis.setAxisMinimum(0f);

        LimitLine llUp = new LimitLine(0.9f, "0.9");
        llUp.setLineWidth(2f);
        llUp.enableDashedLine(10f, 10f, 0f);
        llUp.setTextSize(10f);
        // regularFont is already loaded here because DemoBase.onCreate ran through super.onCreate.
        llUp.setTypeface(regularFont);
        leftAxis.addLimitLine(llUp);

        // Three points match the three axis labels; this first call builds a new data set because
        // the chart has no data yet.
        refreshEntries(3);

        chart.setExtraBottomOffset(15f);

        chart.animateX(1000);

        chart.getLegend().setForm(Legend.LegendForm.CIRCLE);
    }

    public final void refreshEntries(int count) {

        ArrayList<Entry> values = new ArrayList<Entry>();

        for (int i = 0; i < count; i++) {

            // Math.random gives a value in [0, 1), so val lies in [0.1, 1.1); it is then rounded
            // half up to two places, so 0.4567 + 0.1 = 0.5567 becomes 0.56.
            float val = (float) (Math.random() + 0.1);
            DecimalFormat df1 = new DecimalFormat("#.#");

            String value = df1.format(val);
            BigDecimal bd = new BigDecimal(val);
            bd = bd.setScale(2, BigDecimal.ROUND_HALF_UP);
            double vaDouble = bd.doubleValue();

            Drawable drawable = getResources().getDrawable(R.drawable.star);
            // The star icon is attached to each entry but not drawn, because icon drawing is
            // turned off on the data set.
            values.add(new Entry(i, (float) vaDouble, drawable));
        }

        LineDataSet set1;

        // Reuses the first data set when one exists so its styling is kept; the notify calls make
        // the set, the data and the chart recompute their minimum and maximum for the new values.
        if (chart.getData() != null &&
                chart.getData().getDataSetCount() > 0) {
            set1 = (LineDataSet) chart.getData().getDataSetByIndex(0);
            set1.setValues(values);
            set1.notifyDataSetChanged();
            set1.notifyDataSetChanged();
            chart.getData().notifyDataChanged();
            chart.notifyDataSetChanged();

        } else {
            set1 = new LineDataSet(values, "FFR值");

            set1.setDrawIcons(false);

            set1.setColor(Color.BLACK);
            set1.setCircleColor(Color.BLACK);
            set1.setLineWidth(1f);
            set1.setCircleRadius(3f);
            set1.setDrawCircleHole(false);
            set1.setFormLineWidth(1f);
            set1.setFormLineDashEffect(new DashPathEffect(new float[]{2f, 5f}, 0f));
            set1.setFormSize(15f);

            set1.setValueFormatter(new DecimalAxisFormatter(this));

            set1.setValueTextSize(9f);
            set1.setMode(LineDataSet.Mode.CUBIC_BEZIER);
            set1.enableDashedHighlightLine(10f, 5f, 0f);
            set1.setDrawFilled(true);
            // The fill reaches down to the level given by LeftAxisMinimumProvider and is painted
            // with the fade_red drawable.
            set1.setFillFormatter(new LeftAxisMinimumProvider(this));

            set1.setFillDrawable(getDrawable(R.drawable.fade_red));

            ArrayList<ILineDataSet> dataSets = new ArrayList<ILineDataSet>();
            dataSets.add(set1); // add the datasets

            // create a data object with the datasets
            LineData data = new LineData(dataSets);

            // set data
            chart.setData(data);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without adding items, so the menu has no entries.
        return true;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress,
                                  boolean fromUser) {

        xMaxText.setText(String.valueOf(xSeekBar.getProgress()));
        yMaxText.setText(String.valueOf(ySeekBar.getProgress()));
        // Runs for both bars, and also for changes made in code, since fromUser is not checked; a
        // first-bar progress of 0 clears every point.
        int num = xSeekBar.getProgress();
        int max = ySeekBar.getProgress();

        refreshEntries(num);

        // Redraws the chart with the new entries.
        chart.invalidate();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onValueSelected(Entry e, Highlight h) {
        Log.i("Entry selected", e.toString());
        Log.i("LOW HIGH", "low: " + chart.getLowestVisibleX() + ", high: " + chart.getHighestVisibleX());
        Log.i("MIN MAX", "xMin: " + chart.getXChartMin() + ", xMax: " + chart.getXChartMax() +
                ", yMin: " + chart.getYChartMin() + ", yMax: " + chart.getYChartMax());
    }

    @Override
    public void onNothingSelected() {
        Log.i("Nothing selected", "Nothing selected.");
    }

    @Override
    public void onPermissionGranted() {
        // The saved file is named "LineChartActivity1_" plus the current milliseconds and ".png".
        saveChart(chart, "LineChartActivity1");
    }
}
