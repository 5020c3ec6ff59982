/*
 * Tests the FFR chart pieces. A HeartChartFragment, hosted in a bare FragmentActivity, loads a
 * bound user's uploaded values from StandIns, fits its left axis around them, reloads for a picked
 * day and keeps its patient number across recreation. LineChartActivity1 is checked for its point
 * values and for drawing them, and the value and axis formatters, the fill-line provider, the
 * marker and the grid spacing are called directly.
 */
package com.quasafen.heartffrapp;

import static com.quasafen.heartffrapp.Waits.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.View;
import android.widget.SeekBar;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.quasafen.heartffrapp.ui.LineChartActivity1;
import com.quasafen.heartffrapp.view.wheelpicker.widgets.WheelDatePicker;

import java.util.Arrays;
import java.util.Calendar;

import app.heart.AxisLeftMinimumProvider;
import app.heart.DecimalValueFormatter;
import app.heart.HeartChartFragment;
import app.http.HttpUtil;
import app.ui.listener.DecimalAxisFormatter;
import app.ui2.ChartMarkerView;
import app.ui2.GridSpacingItemDecoration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import stub.StandIns;

@RunWith(RobolectricTestRunner.class)
public class ChartJobsTest {
    static final String API = "http://203.0.113.10:8080/ArteryAPI/";

    @Test
    public void boundUsersChartShowsStandInFfrOfPickedDay() throws Exception {
        StandIns.start();
        StandIns.reset();
        // Signs in as the viewer whose chart shows the other number's data.
        RuntimeEnvironment.getApplication().getSharedPreferences("account", 0).edit().putString("number", "13800000001").commit();
        // The health-monitor share lets the viewer read the bound user's FFR values.
        HttpUtil.postJson(API + "cms/bind/set_bind_status", "{\"userNumber\":\"13800000002\",\"bindNumber\":\"13800000001\","
                + "\"state\":1,\"is_health_monitor_date\":true}");
        // The values are uploaded in order 90 then 70, which is also the order of the chart's
        // entries.
        for (String heart : new String[]{"90", "70"}) {
            HttpUtil.postJson(API + "cms/ffr/upload_ffr", "{\"number\":\"13800000002\",\"heart\":" + heart + "}");
        }
        // hosted as ShowBindUserInfoActivity builds it
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        // The fragment is given the patient number through its constructor.
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, new HeartChartFragment("13800000002"), "c").commitNow();
        HeartChartFragment chart = (HeartChartFragment) host.get().getSupportFragmentManager().findFragmentByTag("c");
        // Values arrive through an asynchronous request, so the test polls for them.
        until(() -> chart.values.size() == 2);
        LineDataSet set = (LineDataSet) chart.chart.getData().getDataSetByIndex(0);
        // 0.822 - 0.000199×90 - 0.000000922×8100 = 0.79662, which rounds to 0.797; a rate of 70
        // gives 0.80355, which rounds to 0.804.
        assertEquals(0.797f, set.getEntryForIndex(0).getY(), 1e-6);
        assertEquals(0.804f, set.getEntryForIndex(1).getY(), 1e-6);
        // With entries 0.797 and 0.804, the axis runs from 0.697 to 0.904.
        YAxis y = chart.chart.getAxisLeft();
        assertEquals(0.697f, y.getAxisMinimum(), 1e-6); // min - 0.1 .. max + 0.1
        assertEquals(0.904f, y.getAxisMaximum(), 1e-6);
        // For a single day the x labels are hour:minute times.
        assertTrue(chart.xLabels.get(0).matches("\\d\\d:\\d\\d"));

        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, -1);
        chart.todayView.performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        WheelDatePicker wp = picker.findViewById(R.id.wp);
        wp.setSelectedYear(day.get(Calendar.YEAR));
        // WheelDatePicker months are 1-based while Calendar months are 0-based.
        wp.setSelectedMonth(day.get(Calendar.MONTH) + 1);
        wp.setSelectedDay(day.get(Calendar.DATE));
        picker.findViewById(R.id.save_btn).performClick();
        until(() -> chart.values.isEmpty()); // nothing was measured yesterday
        assertEquals(0, chart.chart.getData().getEntryCount());

        chart.day7View.performClick(); // its reply comes after the recreate has ended this fragment
        host.recreate(); // Android builds the fragment again through the no-arg constructor
        // Lets the late reply arrive at the ended fragment, which must not crash the test.
        Waits.settle();
        // The fragment rebuilt after the recreate still carries the patient number.
        assertEquals("13800000002", ((HeartChartFragment) host.get().getSupportFragmentManager().findFragmentByTag("c")).patientId);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void lineChartScreenDrawsItsPoints() {
        LineChartActivity1 a = Robolectric.buildActivity(LineChartActivity1.class).setup().get();
        ((SeekBar) a.findViewById(R.id.seekBar1)).setProgress(5);
        LineDataSet set = (LineDataSet) a.chart.getData().getDataSetByIndex(0);
        // Progress 5 yields five points.
        assertEquals(5, set.getEntryCount());
        for (Entry e : set.getValues()) {
            assertTrue(e.getY() >= 0.1f && e.getY() <= 1.1f);
            // Every value lies in 0.1..1.1 and has at most two decimals.
            assertEquals(Math.round(e.getY() * 100) / 100f, e.getY(), 1e-6);
        }
        View root = a.getWindow().getDecorView();
        // The window is measured and laid out by hand at 480×800 so the chart has a size to draw
        // into before its bitmap is taken.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap shot = a.chart.getChartBitmap();
        int black = 0;
        for (int x = 0; x < shot.getWidth(); x++) {
            for (int yy = 0; yy < shot.getHeight(); yy++) {
                black += shot.getPixel(x, yy) == Color.BLACK ? 1 : 0; // the line and its circles
            }
        }
        // More than 50 black pixels shows the line was actually drawn.
        assertTrue(black > 50);

        a.onBackPressed();
        assertTrue(a.isFinishing());
    }

    @Test
    public void formattersAndAxisRules() {
        // Values show three decimals; axis labels show one, and a whole number shows none.
        assertEquals("0.800", new DecimalValueFormatter(null).getFormattedValue(0.8f));
        assertEquals("3.1", new DecimalAxisFormatter(null).getFormattedValue(3.14f));
        assertEquals("2", new DecimalAxisFormatter(null).getFormattedValue(2f));

        HeartChartFragment owner = new HeartChartFragment("1");
        owner.chart = new LineChart(RuntimeEnvironment.getApplication());
        owner.chart.getAxisLeft().setAxisMinimum(0.68f);
        // The fill line is drawn at the left axis minimum.
        assertEquals(0.68f, new AxisLeftMinimumProvider(owner).getFillLinePosition(null, null), 0f);

        ChartMarkerView marker = new ChartMarkerView(RuntimeEnvironment.getApplication(), R.layout.custom_marker_view);
        marker.setChartView(owner.chart);
        owner.chart.setData(new LineData(Arrays.asList(new LineDataSet(Arrays.asList(new Entry(0, 0.82351f)), "FFR值"))));
        marker.refreshContent(new Entry(0, 0.82351f), null);
        // The marker rounds 0.82351 to three decimals, giving 0.824.
        assertEquals("0.824", marker.contentText.getText().toString());

        // 3 columns: the second row (position 3 on) gets the top gap
        RecyclerView grid = new RecyclerView(RuntimeEnvironment.getApplication()) {
            @Override
            public int getChildAdapterPosition(View child) {
                // The position is read from the view's tag, so no adapter is needed.
                return (Integer) child.getTag();
            }
        };
        View item = new View(RuntimeEnvironment.getApplication());
        Rect out = new Rect();
        for (int position : new int[]{2, 3}) {
            item.setTag(position);
            // With 3 columns, 20 px spacing and no edge spacing, position 2 stays in row one with
            // a top of 0, while position 3 starts row two with a top of 20.
            new GridSpacingItemDecoration(3, 20, false).getItemOffsets(out, item, grid, null);
            assertEquals(position == 3 ? 20 : 0, out.top);
        }
    }
}
