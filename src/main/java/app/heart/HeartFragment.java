/*
 * Runs a screen that shows one person's FFR value on a half-circle gauge, their heart rate and two
 * pressure readings, and a line chart of FFR over a chosen time range. onCreateView configures the
 * gauge and chart, calls initData to load the stored account number and readings from the
 * "account" preferences, and then requests chart data through ArteryRequests with the fragment's
 * Handler. Replies arrive in handleMessage, which updates the gauge, saves readings and fills the
 * chart through setChartData. Tab clicks change timeType and displayMode before the next request.
 * The picker dialogs and the submit button let the user edit and upload the three readings. An
 * EventBus refresh event repeats the load-and-request step.
 */
package app.heart;

import android.content.Context;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.quasafen.heartffrapp.R;
import com.quasafen.heartffrapp.view.WearffrView;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IFillFormatter;
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.artery.request.ArteryRequests;
import app.dialog.DatePickerDialog;
import app.dialog.PickerConfirmListener;
import app.dialog.WheelPickerDialog;
import app.dialog.WheelScrollListener;
import event.RefreshEvent;
import app.http.PrefUtils;
import app.http.ToastHelper;
import app.ui2.ChartMarkerView;
import app.ui2.StripeRange;

/**
 * One instance serves as the click listener for every control, the chart's selection listener and
 * the callback of its own Handler, so each network reply and each tap comes back into this class.
 */
public class HeartFragment extends Fragment implements View.OnClickListener, OnChartValueSelectedListener, Handler.Callback {
    /**
     * These views show the stored heart rate, FFR, diya and gaoya readings; tapping heart, gaoya
     * or diya opens a wheel picker for that reading.
     */
    public TextView heartTv, ffrTv, diyaTv, gaoyaTv;
    public Button submitBtn;
    public WearffrView dashboardView;
    public LineChart lineChart;
    public TextView todayTv, day7Tv, monthTv, yearTv;
    public View rootView;
    public Typeface typeface;
    public Handler handler;
    public WheelPickerDialog pickerDialog;
    public DatePickerDialog dateDialog;
    /**
     * Stays null until initData reads the account number from preferences, and it is sent with
     * every request, so initData must run before any request is made.
     */
    public String number = null;
    /**
     * Takes a value from 0 to 3 (today, 7 days, month, year) and only decides which tab
     * changeViewType highlights; timeType decides what is requested.
     */
    public int displayMode = 0;
    /**
     * Defaults shown and uploaded until initData finds a non-zero stored value for each reading.
     */
    public int userHeart = 90;
    public int userGaoya = 130;
    public int userDiya = 88;

    /**
     * Read once when the fragment is created, so the date values do not move forward if the screen
     * stays open past midnight. Calendar.MONTH is zero-based, so March (2) becomes selectedMonth
     * 3.
     */
    public Calendar calendar = Calendar.getInstance(Locale.CHINA);
    public int selectedYear = calendar.get(Calendar.YEAR);
    public int selectedMonth = calendar.get(Calendar.MONTH) + 1;
    public int selectedDay = calendar.get(Calendar.DAY_OF_MONTH);
    public int currentYearValue = calendar.get(Calendar.YEAR);
    public int currentDayValue = calendar.get(Calendar.DATE);
    /**
     * Parallel lists: index i holds the x-axis label and the FFR value of chart point i, and the
     * axis formatter finds labels by that x index.
     */
    public ArrayList<String> lineTitles = new ArrayList<>();
    public ArrayList<Float> values = new ArrayList<>();
    /**
     * 1 = today, 2 = 7 days, 3 = month, 4 = year; it is sent as the range in getFfrInfo and picks
     * the label format in handleMessage (HH:mm, then MM-dd for 2 and 3, and yyyy-MM-dd otherwise).
     */
    public int timeType = 1;

    /**
     * Sets up the gauge and the chart, shows a computed FFR for a heart rate of 90, then loads
     * stored values and asks for chart data. It wires every click listener before returning the
     * inflated view.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_heart, container, false);
        heartTv = rootView.findViewById(R.id.heart_tv);
        ffrTv = rootView.findViewById(R.id.ffr_tv);
        gaoyaTv = rootView.findViewById(R.id.gaoya_tv);
        diyaTv = rootView.findViewById(R.id.diya_tv);
        submitBtn = rootView.findViewById(R.id.submit_btn);

        dashboardView = rootView.findViewById(R.id.dashboard_view_4);
        RelativeLayout rrFfr = rootView.findViewById(R.id.ffr_info_rl);

        // The screen centre in pixels is handed to the gauge view as its centre fields before any
        // drawing.
        DisplayMetrics outMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        int width = outMetrics.widthPixels;
        int height = outMetrics.heightPixels;
        int centerX = width / 2;
        int centerY = height / 2;
        Log.d("heartffrapp_log", "setCenterXY");
        dashboardView.centerX = centerX;
        dashboardView.centerY = centerY;
        dashboardView.setRadius(90);
        int pointerColor = getResources().getColor(android.R.color.black);
        dashboardView.setArcColor(pointerColor);
        dashboardView.setTextColor(Color.parseColor("#212121"));
        dashboardView.setBgColor(getResources().getColor(R.color.home_bg_color3));
        // The gauge starts at 180 degrees and sweeps 180 degrees, so it covers 180 to 360 degrees,
        // with a maximum value of 1 for FFR.
        dashboardView.setStartAngle(180);
        dashboardView.setPointerRadius(80);
        dashboardView.setCircleRadius(8);
        dashboardView.setSweepAngle(180);
        dashboardView.setBigSliceCount(5);
        dashboardView.setMaxValue(1);
        dashboardView.setMeasureTextSize(14);
        dashboardView.setHeaderRadius(50);
        dashboardView.setHeaderTextSize(12);
        dashboardView.setStripeWidth(16);
        dashboardView.setStripeMode(WearffrView.StripeMode.OUTER);
        List<StripeRange> colorRanges = new ArrayList<>();
        // The three 60-degree bands start at 180, 240 and 300 degrees and together cover the whole
        // 180 to 360 sweep in red, yellow and green.
        colorRanges.add(new StripeRange(180, 60, Color.parseColor("#F44336")));
        colorRanges.add(new StripeRange(240, 60, Color.parseColor("#FFEB3B")));
        colorRanges.add(new StripeRange(300, 60, Color.parseColor("#4CAF50")));
        dashboardView.setStripeHighlightColorAndRange(colorRanges);

        // For a heart rate of 90, calcFfr returns 0.797, which the gauge and the text show until
        // initData replaces it.
        double ffr = calcFfr(90);
        float ffrValue = (float) ffr;
        dashboardView.setRealTimeValue(ffrValue);
        heartTv.setText("90");
        setFfrText(ffr);


        Log.i("heartffrapp_log", "HeartTabFragment.initView");
        lineChart = rootView.findViewById(R.id.chart);
        todayTv = rootView.findViewById(R.id.today_tv);
        day7Tv = rootView.findViewById(R.id.day7_tv);
        monthTv = rootView.findViewById(R.id.month_tv);
        yearTv = rootView.findViewById(R.id.year_tv);


        lineChart.setBackgroundColor(Color.WHITE);
        //设置图表的描述
        lineChart.getDescription().setEnabled(false);
        //lineChart.setPinchZoom(true)设置为true，则X轴和Y轴的缩放会联动；
        //默认值为false，这样X轴和Y轴会分别进行单轴缩放。
        //可视区域内的缩放控制
        lineChart.setTouchEnabled(true);
        // Selections reach onValueSelected and onNothingSelected, which do nothing; the marker
        // view set below is what shows a tapped point.
        lineChart.setOnChartValueSelectedListener(this);
        //绘制背景网格
        lineChart.setDrawGridBackground(false);
        MarkerView mv = new ChartMarkerView(getContext(), R.layout.custom_marker_view);
        mv.setChartView(lineChart); // For bounds control
        lineChart.setMarker(mv); // Set the marker to the chart
        //设置可拖动
        lineChart.setDragEnabled(true);
        //设置可缩放
        lineChart.setScaleEnabled(true);
        //设置X轴可缩放
        lineChart.setScaleXEnabled(true);
        //设置Y轴可缩放
        lineChart.setScaleYEnabled(true);
        lineChart.setPinchZoom(true);

        XAxis xAxis = lineChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);

        // No labels exist yet; the 171 reply fills lineTitles and installs a new formatter, so the
        // chart starts with no x labels.
        lineTitles.clear();
        Log.i("heartffrapp_log", "setData,values,lineTitles:" + lineTitles.toString());
        xAxis.setValueFormatter(new IndexAxisValueFormatter(lineTitles));

        xAxis.enableGridDashedLine(10f, 10f, 0f);
        xAxis.setLabelCount(lineTitles.size(), false);

        YAxis leftAxis = lineChart.getAxisLeft();
        YAxis rightAxis = lineChart.getAxisRight();
        rightAxis.setEnabled(false);//隐藏Y轴右轴
        leftAxis.setLabelCount(5, false);
        leftAxis.enableGridDashedLine(10f, 10f, 0f);
        // A starting range of 0.7 to 0.9 with dashed limit lines at 0.8 and 0.75; a non-empty 171
        // reply replaces the range with the data's own minimum and maximum padded by 0.1.
        leftAxis.setAxisMaximum(0.90f);
        leftAxis.setAxisMinimum(0.7f);
        LimitLine ll1 = new LimitLine(0.8f, "");
        ll1.setLineWidth(2f);
        ll1.enableDashedLine(10f, 10f, 0f);
        ll1.setLineColor(getResources().getColor(R.color.text_gay));
        ll1.setTextSize(10f);
        ll1.setTypeface(typeface);
        leftAxis.addLimitLine(ll1);

        LimitLine ll2 = new LimitLine(0.75f, "");
        ll2.setLineWidth(2f);
        ll2.enableDashedLine(10f, 10f, 0f);
        ll2.setTextSize(10f);
        ll2.setTypeface(typeface);
        ll2.setLineColor(getResources().getColor(R.color.text_gay));
        leftAxis.addLimitLine(ll2);

        Log.d("heartffrapp_log", "lineTitles.size():" + lineTitles.size());
        // lineTitles was cleared above, so count is 0 here and the loop adds no entries; the data
        // set created below starts empty and setChartData fills it later.
        int count = lineTitles.size();
        Log.i("heartffrapp_log", "setData:" + count);
        ArrayList<Entry> values = new ArrayList<>();

        for (int i = 0; i < count; i++) {
            //对随机数保留三位小数点
            float val = (float) (Math.random());
            DecimalFormat mDecimalFormat = new DecimalFormat("0.000");
            // BigDecimal rounds the exact double half-up to three places, for example 0.81251
            // becomes 0.813.
            double rounded = new BigDecimal(val).setScale(3, BigDecimal.ROUND_HALF_UP).doubleValue();
            values.add(new Entry(i, (float) rounded, getResources().getDrawable(R.drawable.star)));
        }
        Log.i("heartffrapp_log", "setData,values:" + values.toString());
        LineDataSet set1;
        // Reusing data set 0 when one exists keeps the styling set in the else branch and swaps
        // only the entries. The three notify calls make the chart recompute its ranges.
        if (lineChart.getData() != null &&
                lineChart.getData().getDataSetCount() > 0) {
            set1 = (LineDataSet) lineChart.getData().getDataSetByIndex(0);
            set1.setValues(values);
            set1.notifyDataSetChanged();
            lineChart.getData().notifyDataChanged();
            lineChart.notifyDataSetChanged();
        } else {
            set1 = new LineDataSet(values, "FFR值");
            set1.setDrawIcons(false);
            set1.setColor(Color.BLACK);
            //设置折现拐点的颜色
            set1.setCircleColor(Color.BLACK);
            set1.setLineWidth(1f);
            //设置拐点的半级
            set1.setCircleRadius(3f);
            set1.setDrawCircleHole(false);
            set1.setFormLineWidth(1f);
            set1.setFormLineDashEffect(new DashPathEffect(new float[]{2f, 5f}, 0f));
            set1.setFormSize(15.f);
            //设置点的值的小数点
            set1.setValueFormatter(new ThreeDecimalFormatter(this));
            set1.setValueTextSize(9f);
            //设置折现的模式
            set1.setMode(LineDataSet.Mode.CUBIC_BEZIER);
            set1.enableDashedHighlightLine(10f, 5f, 0f);
            set1.setDrawFilled(true);
            // The fill under the line reaches down to the current bottom of the left axis, so the
            // shaded area follows later axis changes.
            set1.setFillFormatter((dataSet, dataProvider) -> lineChart.getAxisLeft().mAxisMinimum);
            Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.fade_red);
            set1.setFillDrawable(drawable);
            ArrayList<ILineDataSet> dataSets = new ArrayList<>();
            dataSets.add(set1);
            LineData data = new LineData(dataSets);
            lineChart.setData(data);
        }
        //设置向上的偏移量
        lineChart.setExtraBottomOffset(15f);
        //设置可视区域范围
        lineChart.setVisibleXRange(1.0f, lineTitles.size());
        lineChart.animateX(500);
        //设置背景颜色
        lineChart.setBackgroundColor(Color.parseColor("#edf3f9"));
        //绘制背景网格
        lineChart.setDrawGridBackground(false);
        //设置图例形状
        lineChart.getLegend().setForm(Legend.LegendForm.CIRCLE);


        // With displayMode 0 this highlights the "today" tab, and timeType 1 asks for the matching
        // range.
        changeViewType();
        timeType = 1;

        // initData must come first because it loads number, which the request carries; the time
        // argument is in seconds.
        initData();
        ArteryRequests.getFfrInfo(handler, number, timeType, System.currentTimeMillis() / 1000);

        heartTv.setOnClickListener(this);
        gaoyaTv.setOnClickListener(this);
        diyaTv.setOnClickListener(this);
        submitBtn.setOnClickListener(this);
        day7Tv.setOnClickListener(this);
        monthTv.setOnClickListener(this);
        yearTv.setOnClickListener(this);
        todayTv.setOnClickListener(this);
        return rootView;
    }

    /**
     * Pairs with the register call in onCreate, so events stop at the same point in the lifecycle
     * where they started.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The regular typeface is kept for the limit-line labels in onCreateView.
        typeface = android.graphics.Typeface.createFromAsset(getContext().getAssets(), "OpenSans-Regular.ttf");
        Typeface.createFromAsset(getContext().getAssets(), "OpenSans-Light.ttf");
        // onCreate runs on the main thread, so this Handler delivers replies there and
        // handleMessage may touch views directly.
        handler = new Handler(Looper.myLooper(), this);
        EventBus.getDefault().register(this);

    }

    /**
     * Delivered on the main thread. Only the "refresh_heart_info" action reloads stored values and
     * requests the chart again with the current timeType.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void RefreshViewEvent(final RefreshEvent event) {
        if ("refresh_heart_info".equals(event.action)) {
            initData();
            ArteryRequests.getFfrInfo(handler, number, timeType, System.currentTimeMillis() / 1000L);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Forces the gauge to redraw with its current value when the screen comes back.
        dashboardView.invalidate();
        Log.i("heartffrapp_log", "onResume");
    }


    @Override
    public void onStop() {
        super.onStop();

    }

    /**
     * Selecting a point needs no action here; both selection callbacks are left empty.
     */
    @Override
    public void onValueSelected(Entry e, Highlight h) {
    }

    @Override
    public void onNothingSelected() {

    }

    /**
     * Sorts replies by message.what. Cases 169 and 171 parse a JSON body from message.obj, and 170
     * and 172 only show an error toast. Every path returns false.
     */
    @Override
    public boolean handleMessage(@NonNull Message message) {
        // A reply that arrives after the fragment has left its activity finds no context to use.
        if (getContext() == null) {
            return false;
        }
        switch (message.what) {
            // Needs an outer "code" of 200 and an inner "message" object; an inner "code" that is
            // missing or null counts as 0 (success), and any other inner code shows the error
            // toast.
            case 169:
                String getFfrLatestInfoJson = message.obj.toString();
                try {
                    Log.i("heartffrapp_log", "resultData:" + getFfrLatestInfoJson);
                    JSONObject object = new JSONObject(getFfrLatestInfoJson);
                    int resultCode = object.getInt("code");
                    if (resultCode == 200) {
                        if (!object.isNull("message")) {
                            JSONObject ffrLatestInfo = object.getJSONObject("message");
                            int code = 0;
                            if (!ffrLatestInfo.isNull("code")) {
                                code = ffrLatestInfo.getInt("code");
                            }
                            if (code == 0) {
                                if (!ffrLatestInfo.isNull("message")) {
                                    double fl = Double.parseDouble(ffrLatestInfo.getString("message"));
                                    // The US symbols make the formatter always use a '.' decimal
                                    // point, so the result can be parsed again by
                                    // Double.parseDouble whatever the device locale.
                                    DecimalFormat decimalFormat = new DecimalFormat("0.000", DecimalFormatSymbols.getInstance(Locale.US));
                                    String ffrValue = decimalFormat.format(fl);
                                    dashboardView.setRealTimeValue((float) fl);
                                    setFfrText(Double.parseDouble(ffrValue));
                                    // After a new FFR value arrives, the chart for the current
                                    // range is requested again, so the new value can appear in it.
                                    ArteryRequests.getFfrInfo(handler, number, timeType, System.currentTimeMillis() / 1000L);
                                    PrefUtils.putInt(getContext(), "account", "userHeart", userHeart);
                                    PrefUtils.putInt(getContext(), "account", "userDiya", userDiya);
                                    PrefUtils.putInt(getContext(), "account", "userGaoya", userGaoya);
                                    // commit writes at once; initData later reads "userFfr" back
                                    // with a default of 0.
                                    getContext().getSharedPreferences("account", Context.MODE_PRIVATE).edit().putFloat("userFfr", (float) Double.parseDouble(ffrValue)).commit();
                                }
                            } else {
                                ToastHelper.show(getContext(), R.string.send_para_error);
                            }
                        }
                    } else {
                        ToastHelper.show(getContext(), R.string.send_para_error);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            // Replies 170 and 172 carry no body here and only show the error toast.
            case 170:
                ToastHelper.show(getContext(), R.string.send_para_error);
                break;
            // Reads an array of points, each with a millisecond timestamp "data" and a value
            // "ffr". It rebuilds lineTitles and values, rescales the left axis and hands the
            // values to setChartData.
            case 171:
                String resultData = message.obj.toString();
                try {
                    Log.i("heartffrapp_log", "resultData:" + resultData);
                    JSONObject object = new JSONObject(resultData);
                    int resultCode = object.getInt("code");
                    if (resultCode == 200) {
                        if (!object.isNull("message")) {
                            JSONObject ffrInfo = object.getJSONObject("message");
                            int result = 0;
                            if (!ffrInfo.isNull("code")) {
                                result = ffrInfo.getInt("code");
                            }
                            if (result == 0) {
                                if (!ffrInfo.isNull("message")) {
                                    JSONArray array = ffrInfo.getJSONArray("message");
                                    // Both shared lists are cleared before parsing, so a failed
                                    // parse part way through leaves only the points read so far.
                                    lineTitles.clear();
                                    values.clear();
                                    List<String> listFfrTime = new ArrayList<>();
                                    // An empty array clears the chart and sets the no-data text,
                                    // and the break leaves the switch, so the axis and range code
                                    // below does not run.
                                    if (array.length() == 0) {
                                        setChartData(values);
                                        lineChart.setNoDataText("无数据");
                                        lineChart.getXAxis().setValueFormatter(new IndexAxisValueFormatter(lineTitles));
                                        lineChart.refreshDrawableState();
                                        lineChart.invalidate();
                                        break;
                                    }
                                    if (array.length() == 0) {
                                        break;
                                    }
                                    // lowVal and highVal are seeded from the first rounded value
                                    // and then widened, for example values 0.78, 0.83 and 0.80
                                    // give low 0.78 and high 0.83.
                                    float lowVal = 0, highVal = 0;
                                    for (int i = 0; i < array.length(); i++) {
                                        JSONObject info = array.getJSONObject(i);
                                        String sTimeMillis;
                                        long timeMillis = info.getLong("data");
                                        double ffr = info.getDouble("ffr");
                                        DecimalFormat decimalFormat = new DecimalFormat("0.000");
                                        double rounded = new BigDecimal(ffr).setScale(3, BigDecimal.ROUND_HALF_UP).doubleValue();
                                        if (i == 0) {
                                            lowVal = (float) rounded;
                                            highVal = lowVal;
                                        } else {
                                            if (lowVal > rounded) {
                                                lowVal = (float) rounded;
                                            }
                                            if (highVal < rounded) {
                                                highVal = (float) rounded;
                                            }
                                        }
                                        // The timestamp is used as milliseconds by Date and shown
                                        // in the device's default time zone; timeType 1 shows
                                        // hours and minutes, 2 and 3 show month and day, and any
                                        // other value shows the full date.
                                        if (timeType == 1) {
                                            SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
                                            sTimeMillis = formatter.format(new Date(timeMillis));
                                        } else if (timeType == 2 || timeType == 3) {
                                            SimpleDateFormat formatter = new SimpleDateFormat("MM-dd");
                                            sTimeMillis = formatter.format(new Date(timeMillis));
                                        } else {
                                            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                                            sTimeMillis = formatter.format(new Date(timeMillis));
                                        }
                                        // Adding to both lists in the same step keeps label i
                                        // paired with value i.
                                        lineTitles.add(sTimeMillis);
                                        values.add((float) rounded);
                                        listFfrTime.add(sTimeMillis);
                                    }
                                    Log.i("heartffrapp_log", "lineTitles:" + lineTitles.toString());
                                    Log.i("heartffrapp_log", "values:" + listFfrTime.toString());
                                    Log.i("heartffrapp_log", "xVaules:" + values.toString());
                                    XAxis xAxis = lineChart.getXAxis();
                                    YAxis leftAxis = lineChart.getAxisLeft();
                                    // Pads the axis by 0.1 on each side; with low 0.78 and high
                                    // 0.83 the axis runs from about 0.68 to 0.93.
                                    leftAxis.setAxisMaximum((float) (highVal + 0.1));
                                    leftAxis.setAxisMinimum((float) (lowVal - 0.1));
                                    xAxis.setValueFormatter(new IndexAxisValueFormatter(lineTitles));
                                    // Caps the x labels at 7, so 12 points give 7 labels and 3
                                    // points give 3.
                                    int xLabelCount = values.size() >= 7 ? 7 : values.size();
                                    xAxis.setLabelCount(xLabelCount, false);
                                    Log.i("heartffrapp_log", "count:" + xLabelCount);
                                    setChartData(values);
                                    // The visible range never drops below 2, because a single
                                    // point would otherwise give a zero-width view.
                                    lineChart.setVisibleXRange(1.0f, xLabelCount > 1 ? xLabelCount : 2);
                                    lineChart.animateX(500);
                                    lineChart.refreshDrawableState();
                                }
                            }
                        }
                    } else {
                        ToastHelper.show(getContext(), R.string.send_para_error);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 172:
                ToastHelper.show(getContext(), R.string.send_para_error);
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * Loads the account number and the saved readings. It always puts the saved FFR on the text
     * and gauge, so a missing "userFfr" shows 0 and replaces the value computed in onCreateView.
     */
    public final void initData() {

        number = PrefUtils.getString(getContext(), "account", "number");
        int heart = PrefUtils.getInt(getContext(), "account", "userHeart");
        int diya = PrefUtils.getInt(getContext(), "account", "userDiya");
        int gaoya = PrefUtils.getInt(getContext(), "account", "userGaoya");
        float ffr = getContext().getSharedPreferences("account", Context.MODE_PRIVATE).getFloat("userFfr", 0);
        Log.i("heartffrapp_log", "initData,ffr:" + ffr);
        setFfrText(ffr);
        dashboardView.setRealTimeValue(ffr);
        // A stored 0 is treated as "not saved", and the default field value stays in use.
        if (heart != 0) {
            userHeart = heart;
            heartTv.setText(userHeart + "");
        }
        // Colours heart green from 60 to 100 inclusive and colours diya green from 60 to 89; other
        // values get color3.
        if (userHeart <= 100 && userHeart >= 60) {
            heartTv.setTextColor(getContext().getResources().getColor(R.color.green, null));
        } else {
            heartTv.setTextColor(getContext().getResources().getColor(R.color.color3, null));
        }
        if (diya != 0) {
            userDiya = diya;
            diyaTv.setText(userDiya + "");
        }
        if (userDiya <= 89 && userDiya >= 60) {
            diyaTv.setTextColor(getContext().getResources().getColor(R.color.green, null));
        } else {
            diyaTv.setTextColor(getContext().getResources().getColor(R.color.color3, null));
        }
        // The gaoya colour (green from 90 to 139) is set only when a non-zero value is stored, so
        // with nothing stored the text keeps its layout colour.
        if (gaoya != 0) {
            userGaoya = gaoya;
            gaoyaTv.setText(userGaoya + "");
            if (userGaoya <= 139 && userGaoya >= 90) {
                gaoyaTv.setTextColor(getContext().getResources().getColor(R.color.green, null));
            } else {
                gaoyaTv.setTextColor(getContext().getResources().getColor(R.color.color3, null));
            }
        }
    }

    /**
     * Turns the values into entries whose x is the list index, matching the index-based labels in
     * lineTitles.
     */
    public final void setChartData(List<Float> values) {
        ArrayList<Entry> chartEntries = new ArrayList<>();
        for (int i = 0; i < values.size(); i++) {
            float val = values.get(i);
            chartEntries.add(new Entry(i, val, getResources().getDrawable(R.drawable.star)));
        }
        LineDataSet set1;
        // Once a data set exists, as it does after onCreateView, only the entries are replaced and
        // the styling in the else branch, including the single-point branch, is not applied again.
        if (lineChart.getData() != null &&
                lineChart.getData().getDataSetCount() > 0) {
            set1 = (LineDataSet) lineChart.getData().getDataSetByIndex(0);
            set1.setValues(chartEntries);
            set1.notifyDataSetChanged();
            lineChart.getData().notifyDataChanged();
            lineChart.notifyDataSetChanged();
        } else {
            set1 = new LineDataSet(chartEntries, "FFR值");
            set1.setDrawIcons(false);
            set1.setColor(Color.BLACK);
            //设置折现拐点的颜色
            set1.setCircleColor(Color.BLACK);
            set1.setLineWidth(1f);
            //设置拐点的半级
            set1.setCircleRadius(3f);
            set1.setDrawCircleHole(false);
            set1.setFormLineWidth(1f);
            set1.setFormLineDashEffect(new DashPathEffect(new float[]{values.size(), 5f}, 0f));
            set1.setFormSize(15.f);
            //设置点的值的小数点
            set1.setValueFormatter(new ValueFormatter() {
                @Override
                public String getFormattedValue(float value) {
                    DecimalFormat decimalFormat = new DecimalFormat("0.000");
                    return decimalFormat.format(value);
                }
            });
            set1.setValueTextSize(9f);
            //设置折现的模式
            set1.setMode(LineDataSet.Mode.CUBIC_BEZIER);
            set1.enableDashedHighlightLine(10f, 5f, 0f);
            set1.setDrawFilled(true);
            set1.setFillFormatter(new IFillFormatter() {
                @Override
                public float getFillLinePosition(ILineDataSet dataSet, LineDataProvider dataProvider) {
                    // Fills down to the bottom of the left axis, which handleMessage moves to the
                    // lowest value minus 0.1.
                    return lineChart.getAxisLeft().getAxisMinimum();
                }
            });
            Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.fade_red);
            set1.setFillDrawable(drawable);
            // A single point cannot form a line, so circles and a horizontal highlight make it
            // visible; with more points circles are hidden.
            if (values.size() == 1) {
                set1.setDrawCircles(true);
                //拐点的颜色
                set1.setCircleColor(Color.parseColor("#FF4081"));
                set1.setDrawHorizontalHighlightIndicator(true);
            } else {
                set1.setDrawCircles(false);
                set1.setDrawHorizontalHighlightIndicator(false);
            }
            ArrayList<ILineDataSet> dataSets = new ArrayList<>();
            dataSets.add(set1);
            LineData data = new LineData(dataSets);
            lineChart.setData(data);
        }
    }

    /**
     * Tab clicks set displayMode and timeType together before changeViewType and any request, so
     * the highlight and the requested range match. Submit uploads the three current readings.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit_btn:
                ArteryRequests.uploadFfrRecord(handler, number, userHeart, userDiya, userGaoya);
                break;
            // "Today" does not request data here; it opens a date picker prefilled with today's
            // date, and MonitorDateCallback receives the chosen date together with the fragment
            // and the tab's text view.
            case R.id.today_tv:
                displayMode = 0;
                timeType = 1;
                changeViewType();
                Context context = getContext();
                DatePickerDialog.DatePickerBuilder builder = new DatePickerDialog.DatePickerBuilder(context);
                dateDialog = builder.show(new MonitorDateCallback(this, context, todayTv), currentYearValue, calendar.get(Calendar.MONTH) + 1, currentDayValue);
                dateDialog.setCanceledOnTouchOutside(true);
                dateDialog.show();
                break;
            // The 7-day, month and year tabs request data at once for the current time in seconds.
            case R.id.day7_tv:
                displayMode = 1;
                timeType = 2;
                changeViewType();
                ArteryRequests.getFfrInfo(handler, number, timeType, System.currentTimeMillis() / 1000L);
                break;
            case R.id.month_tv:
                displayMode = 2;
                timeType = 3;
                changeViewType();
                ArteryRequests.getFfrInfo(handler, number, timeType, System.currentTimeMillis() / 1000L);
                break;
            case R.id.year_tv:
                displayMode = 3;
                timeType = 4;
                changeViewType();
                ArteryRequests.getFfrInfo(handler, number, timeType, System.currentTimeMillis() / 1000L);
                break;
            case R.id.heart_tv:
                showPickerDialog(getContext(), userHeart, 0);
                break;
            case R.id.gaoya_tv:
                showPickerDialog(getContext(), userGaoya, 1);
                break;
            case R.id.diya_tv:
                showPickerDialog(getContext(), userDiya, 2);
                break;
        }
    }

    /**
     * Builds the wheel picker dialog by hand: it sets the range, title and starting selection and
     * attaches the scroll and save listeners. IndexedCallback carries whichValue so the result can
     * be told apart.
     */
    public final void showPickerDialog(Context context, int userSelectedValue, int whichValue) {
        //返回0 代表心率  1代表高压 2 代表低压
        WheelPickerDialog.WheelPickerBuilder builder = new WheelPickerDialog.WheelPickerBuilder(context);
        IndexedCallback callback = new IndexedCallback(this, whichValue);
        if (whichValue == 0) {
            // The ranges are 20–200 for heart, 70–200 for gaoya and 40–140 for diya; a whichValue
            // outside 0–2 sets no range.
            builder.setRange(20, 200, "");
        } else if (whichValue == 1) {
            builder.setRange(70, 200, "");
        } else if (whichValue == 2) {
            builder.setRange(40, 140, "");
        }
        String selected = Integer.toString(userSelectedValue);
        builder.type = whichValue;
        // The dialog is kept in a static field on the builder and replaced on each call, and
        // pickerDialog points at the newest one.
        WheelPickerDialog.WheelPickerBuilder.dialog = null;
        builder.listener = callback;
        LayoutInflater inflater = (LayoutInflater) builder.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        WheelPickerDialog.WheelPickerBuilder.dialog = new WheelPickerDialog(builder.context, R.style.Dialog);
        WheelPickerDialog.WheelPickerBuilder.dialog.setCanceledOnTouchOutside(false);
        WheelPickerDialog.WheelPickerBuilder.dialog.setCancelable(true);
        View view = inflater.inflate(R.layout.pickerview_time, null);
        builder.titleTv = view.findViewById(R.id.title_tv);
        builder.wheelPicker = view.findViewById(R.id.wp);
        builder.saveBtn = view.findViewById(R.id.save_btn);
        if (builder.type == 0) {
            builder.titleTv.setText(R.string.dialog_select_heart_title);
        } else if (builder.type == 1) {
            builder.titleTv.setText(R.string.dialog_select_press_gao_title);
        } else {
            builder.titleTv.setText(R.string.dialog_select_press_di_title);
        }
        // 范围无效时使用 0~200
        if (builder.minValue >= 0 && builder.maxValue >= 0) {
            builder.initItems(builder.minValue, builder.maxValue, builder.unit);
        } else {
            builder.initItems(0, 200, builder.unit);
        }
        // 选中当前值，找不到时选中第一项
        int position = -1;
        if (selected != null) {
            int index = 0;
            for (String item : builder.items) {
                if (selected.equals(item)) {
                    position = index;
                    break;
                }
                index++;
            }
        }
        if (position >= 0) {
            builder.wheelPicker.setSelectedItemPosition(position, false);
        } else {
            if (selected == null) {
                builder.selectedText = builder.items.get(0);
            }
            builder.wheelPicker.setSelectedItemPosition(0, false);
        }
        builder.wheelPicker.setOnWheelChangeListener(new WheelScrollListener(builder));
        builder.saveBtn.setOnClickListener(new PickerConfirmListener(builder));
        WheelPickerDialog.WheelPickerBuilder.dialog.setContentView(view);
        // The window is sized to its content and centred on screen before it is shown.
        WindowManager.LayoutParams attributes = WheelPickerDialog.WheelPickerBuilder.dialog.getWindow().getAttributes();
        attributes.width = WindowManager.LayoutParams.WRAP_CONTENT;
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
        attributes.gravity = Gravity.CENTER;
        WheelPickerDialog.WheelPickerBuilder.dialog.getWindow().setAttributes(attributes);
        pickerDialog = WheelPickerDialog.WheelPickerBuilder.dialog;
        pickerDialog.setCanceledOnTouchOutside(false);
        pickerDialog.show();
    }

    /**
     * The tab matching displayMode gets text_color10 and the other three get text_color11; a value
     * outside 0–3 leaves all four unchanged.
     */
    public final void changeViewType() {
        Log.i("heartffrapp_log", "changeViewType,display_mode:" + displayMode);
        if (displayMode == 0) {
            todayTv.setTextColor(getContext().getResources().getColor(R.color.text_color10, null));
            day7Tv.setTextColor(getContext().getResources().getColor(R.color.text_color11, null));
            monthTv.setTextColor(getContext().getResources().getColor(R.color.text_color11, null));
            yearTv.setTextColor(getContext().getResources().getColor(R.color.text_color11, null));
        } else if (displayMode == 1) {
            todayTv.setTextColor(getContext().getResources().getColor(R.color.text_color11, null));
            day7Tv.setTextColor(getContext().getResources().getColor(R.color.text_color10, null));
            monthTv.setTextColor(getContext().getResources().getColor(R.color.text_color11, null));
            yearTv.setTextColor(getContext().getResources().getColor(R.color.text_color11, null));
        } else if (displayMode == 2) {
            todayTv.setTextColor(getContext().getResources().getColor(R.color.text_color11, null));
            day7Tv.setTextColor(getContext().getResources().getColor(R.color.text_color11, null));
            monthTv.setTextColor(getContext().getResources().getColor(R.color.text_color10, null));
            yearTv.setTextColor(getContext().getResources().getColor(R.color.text_color11, null));
        } else if (displayMode == 3) {
            todayTv.setTextColor(getContext().getResources().getColor(R.color.text_color11, null));
            day7Tv.setTextColor(getContext().getResources().getColor(R.color.text_color11, null));
            monthTv.setTextColor(getContext().getResources().getColor(R.color.text_color11, null));
            yearTv.setTextColor(getContext().getResources().getColor(R.color.text_color10, null));
        }
    }

    /**
     * Computes 0.822 − 0.000199·hr − 0.000000922·hr² and rounds to at most three decimals. For hr
     * 90: 0.822 − 0.01791 − 0.0074682 = 0.7966218, which formats as "0.797" and returns 0.797.
     */
    public double calcFfr(int hr) {
        double y = 0.822 - 0.000199 * hr - 0.000000922 * Math.pow(hr, 2);
        //格式化小数
        DecimalFormat df = new DecimalFormat("#.###", DecimalFormatSymbols.getInstance(Locale.US));
        String fp = df.format(y);
        Log.e("heartffrapp_log", "countFFRValue:" + fp);
        return Double.parseDouble(fp);
    }

    public void setFfrText(double ffr) {
        Log.i("heartffrapp_log", "setFfrText,ffr:" + ffr);
        // The float cast keeps the text short, so 0.797 shows as "0.797 FFR" and a stored 0 shows
        // as "0.0 FFR".
        ffrTv.setText((float) ffr + " FFR");
        Log.i("heartffrapp_log", "setFfrText,ffr:" + (float) ffr);
    }
}
