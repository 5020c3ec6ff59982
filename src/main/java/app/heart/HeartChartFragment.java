/*
 * onCreateView styles a line chart with a fixed 0.7 to 0.9 left axis and an initial data set, then
 * calls ArteryRequests.getBindFfr with dataType 1. handleMessage parses the JSON reply into the
 * shared xLabels and values lists, rescales the left axis around the data and passes the values to
 * setChartValues, which puts them into the chart's first data set. onClick sets displayMode and
 * dataType together and then either sends a new request or, for the today tab, opens a date
 * picker. updateViewTypeColors marks the chosen tab. Replies reach handleMessage on the looper of
 * the thread that ran onCreate.
 */
package app.heart;

import android.content.Context;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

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
import com.github.mikephil.charting.formatter.IFillFormatter;
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.dialog.DatePickerDialog;
import app.http.PrefUtils;
import app.http.ToastHelper;
import app.artery.request.ArteryRequests;
import app.ui2.ChartMarkerView;

/**
 * Shows one patient's FFR values over time in a line chart. The four tabs pick the period, and
 * each ArteryRequests reply arrives through handleMessage.
 */
public class HeartChartFragment extends Fragment implements View.OnClickListener, OnChartValueSelectedListener, Handler.Callback{

	/**
	 * Also read by AxisLeftMinimumProvider and the inline fill formatter, which take this chart's
	 * left-axis minimum as the bottom of the filled area.
	 */
	public LineChart chart;
	public TextView todayView;
	public TextView day7View;
	public TextView monthView;
	public TextView yearView;
	public View rootView;
	/**
	 * Created in onCreate with this fragment as its callback and passed to every getBindFfr call,
	 * so each reply is delivered to handleMessage.
	 */
	public Handler handler;
	public String accountNumber = null;
	public String patientId = null;
	/**
	 * Ranges from 0 to 3 for the today, 7-day, month and year tabs and chooses the tab that
	 * updateViewTypeColors highlights; onClick keeps it one less than dataType.
	 */
	public int displayMode = 0;
	/**
	 * Read when the fragment object is created to fill currentYear, currentMonth and currentDay,
	 * and read again in onClick for the date picker's starting date.
	 */
	public Calendar calendar = Calendar.getInstance(Locale.CHINA);
	public Typeface typeface;
	public DatePickerDialog dialog;
	public int startYear = 2021;
	public int startMonth = 1;
	public int startDay = 1;
	public int currentYear = calendar.get(Calendar.YEAR);
	/**
	 * Calendar.MONTH counts from 0, so March reads as 2 and is stored here as 3.
	 */
	public int currentMonth = calendar.get(Calendar.MONTH) + 1;
	public int currentDay = calendar.get(Calendar.DAY_OF_MONTH);
	/**
	 * Holds one time label per point and stays index-aligned with values, because handleMessage
	 * fills both lists in the same loop.
	 */
	public ArrayList<String> xLabels = new ArrayList<String>();
	/**
	 * Holds FFR values rounded to three decimals. The value at index i is drawn at x = i, and
	 * xLabels.get(i) labels it.
	 */
	public ArrayList<Float> values = new ArrayList<Float>();
	/**
	 * Sent with each request and also chooses the label format in handleMessage: 1 gives HH:mm, 2
	 * and 3 give MM-dd, and any other value gives yyyy-MM-dd.
	 */
	public int dataType = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		typeface = Typeface.createFromAsset(getContext().getAssets(), "OpenSans-Regular.ttf");
		Typeface tfLight = Typeface.createFromAsset(getContext().getAssets(), "OpenSans-Light.ttf");
		// Looper.myLooper() returns the looper of the calling thread, which is the thread onCreate
		// runs on, so handleMessage runs there too.
		handler = new Handler(Looper.myLooper(), this);
		accountNumber = PrefUtils.getString(getContext(), "account", "number");
		// getArguments() is null unless arguments were set, so the fragment needs a Bundle with a
		// patientId key before onCreate, as the patientId constructor provides.
		patientId = getArguments().getString("patientId");
	}
	
	/**
	 * Inflates the layout and sets up the chart, axes, marker, limit lines and a styled data set.
	 * It then sends the first FFR request and registers the tab click listeners.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		rootView = inflater.inflate(R.layout.fragment_user_heart, container, false);
		chart = (LineChart) rootView.findViewById(R.id.chart);
		todayView = (TextView) rootView.findViewById(R.id.today_tv);
		day7View = (TextView) rootView.findViewById(R.id.day7_tv);
		monthView = (TextView) rootView.findViewById(R.id.month_tv);
		yearView = (TextView) rootView.findViewById(R.id.year_tv);
		chart.setBackgroundColor(Color.WHITE);
		chart.getDescription().setEnabled(false);

		chart.setTouchEnabled(true);
		chart.setOnChartValueSelectedListener(this);
		chart.setDrawGridBackground(false);

		MarkerView mv = new ChartMarkerView (getContext(), R.layout.custom_marker_view); 
		mv.setChartView(chart); // For bounds control
		chart.setMarker(mv); // Set the marker to the chart
		
		chart.setDragEnabled(true);
		chart.setScaleEnabled(true);
		chart.setScaleXEnabled(true);
		chart.setScaleYEnabled(true);
		chart.setPinchZoom(true);
		XAxis xAxis = chart.getXAxis();
		xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
		// Clearing xLabels makes the axis formatter and the label count start from an empty list,
		// even when the view is recreated after an earlier reply.
		xLabels.clear();
		Log.i("heartffrapp_log", "setData,values,lineTitles:"+xLabels.toString());
		xAxis.setValueFormatter(new IndexAxisValueFormatter(xLabels));
		xAxis.enableGridDashedLine(10f, 10f, 0f);
		xAxis.setLabelCount(xLabels.size(), false);
		YAxis axisLeft = chart.getAxisLeft();
		
		chart.getAxisRight().setEnabled(false);
		axisLeft.setLabelCount(5, false);
		axisLeft.enableGridDashedLine(10f, 10f, 0f);
		// This fixed range lasts until the first non-empty reply, which replaces it with the data
		// minimum minus 0.1 and the data maximum plus 0.1.
		axisLeft.setAxisMaximum(0.9f);
		axisLeft.setAxisMinimum(0.7f);
		
		// The two dashed limit lines at 0.8 and 0.75 have empty labels. They belong to the axis,
		// so they stay in place when handleMessage changes the axis range.
		LimitLine llXAxis = new LimitLine(0.8f, "");
		llXAxis.setLineWidth(2f);
		llXAxis.enableDashedLine(10f, 10f, 0f);
		llXAxis.setLineColor(getResources().getColor(R.color.text_gay));
		llXAxis.setTextSize(10f);
		llXAxis.setTypeface(typeface);
		axisLeft.addLimitLine(llXAxis);
		
		LimitLine llXAxis2 = new LimitLine(0.75f, "");
		llXAxis2.setLineWidth(2f);
		llXAxis2.enableDashedLine(10f, 10f, 0f);
		llXAxis2.setTextSize(10f);
		llXAxis2.setTypeface(typeface);
		llXAxis2.setLineColor(getResources().getColor(R.color.text_gay));
		axisLeft.addLimitLine(llXAxis2);
		
		Log.d("heartffrapp_log", "lineTitles.size():"+xLabels.size());
		
		int itemCount = xLabels.size();
		// This local list is separate from the values field and gets one entry per label currently
		// in xLabels.
		ArrayList<Entry> values = new ArrayList<Entry>();
		for (int i = 0; i < itemCount; i++) {
			float val = (float) Math.random();
			DecimalFormat mFormat = new DecimalFormat("0.000");
			double rounded = new BigDecimal(val).setScale(3, BigDecimal.ROUND_HALF_UP).doubleValue();
			values.add(new Entry(i, (float) rounded, getResources().getDrawable(R.drawable.star)));
		}
		Log.i("heartffrapp_log", "setData,values:"+values.toString());
		
		LineDataSet set1;

		// If the chart already has a data set, only its entries are replaced, and the set, the
		// chart data and the chart are each notified so that bounds are recalculated. Otherwise a
		// new styled set is created.
		if (chart.getData() != null && chart.getData().getDataSetCount() > 0) {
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
			set1.setFormLineDashEffect(new DashPathEffect(new float[]{2, 5}, 0f));
			set1.setFormSize(15f);
			// DecimalValueFormatter prints each point's value label with three decimals.
			set1.setValueFormatter(new DecimalValueFormatter(this));
			
			set1.setValueTextSize(9.0f);
			set1.setMode(LineDataSet.Mode.CUBIC_BEZIER);
			
			set1.enableDashedHighlightLine(10f, 5f, 0f);
			set1.setDrawFilled(true);
			// AxisLeftMinimumProvider extends the fill down to the current left-axis minimum
			// rather than to zero, so the fill still reaches the bottom after handleMessage
			// rescales the axis.
			set1.setFillFormatter(new AxisLeftMinimumProvider(this));
			// set color of filled area
			Context context = getContext();
			set1.setFillDrawable(ContextCompat.getDrawable(context, R.drawable.fade_red));
			
			ArrayList<ILineDataSet> dataSets = new ArrayList<ILineDataSet>();
			dataSets.add(set1); // add the data Sets
			// create a data object with the Sets
			LineData data = new LineData(dataSets);
			// set data
			chart.setData(data);
		}

		chart.setExtraBottomOffset(15f);
		// The chart shows at least 1 and at most xLabels.size() x-units at once. handleMessage
		// resets this range after each reply.
		chart.setVisibleXRange(1f, xLabels.size());
		chart.animateX(500);
		chart.setBackgroundColor(Color.parseColor("#edf3f9"));
		chart.setDrawGridBackground(false);
		chart.getLegend().setForm(Legend.LegendForm.CIRCLE);
		
		// The first request asks for dataType 1 (the today period, matching displayMode 0). The
		// time argument is the current epoch time in seconds, because milliseconds are divided by
		// 1000.
		dataType = 1;
		ArteryRequests.getBindFfr(handler, accountNumber, patientId, dataType, System.currentTimeMillis() / 1000l);
		
		// Tab clicks are wired only after the first request has been sent. The today tab opens a
		// picker, and the other tabs send their own requests.
		day7View.setOnClickListener(this);
		monthView.setOnClickListener(this);
		yearView.setOnClickListener(this);
		todayView.setOnClickListener(this);
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.i("heartffrapp_log", "onResume");
	}

	@Override
	public void onPause() {
		super.onPause();
	}
	
	/**
	 * Builds entries at x = 0, 1, 2 and so on, so each point matches the label at the same index
	 * in xLabels through the IndexAxisValueFormatter. It then puts them into the chart's existing
	 * first data set or builds a new styled one. An empty list leaves the data set with no
	 * entries.
	 */
	public final void setChartValues(List<Float> values) {
		ArrayList<Entry> cValues = new ArrayList<Entry>();
		for (int i = 0; i < values.size(); i++) {
			cValues.add(new Entry(i, values.get(i), getResources().getDrawable(R.drawable.star)));
		}
		LineDataSet set1;
		// After onCreateView has called setData, the chart has one data set, so the entries are
		// swapped in and the set, the data and the chart are notified in that order so that axis
		// bounds are recomputed.
		if (chart.getData() != null && chart.getData().getDataSetCount() > 0) {
			set1 = (LineDataSet) chart.getData().getDataSetByIndex(0);
			set1.setValues(cValues);
			set1.notifyDataSetChanged();
			set1.notifyDataSetChanged();
			chart.getData().notifyDataChanged();
			chart.notifyDataSetChanged();
		} else {
			set1 = new LineDataSet(cValues, "FFR值");

			set1.setDrawIcons(false);
			set1.setColor(Color.BLACK);
			set1.setCircleColor(Color.BLACK);
			set1.setLineWidth(1f);
			set1.setCircleRadius(3f);
			set1.setDrawCircleHole(false);
			set1.setFormLineWidth(1f);
			set1.setFormLineDashEffect(new DashPathEffect(new float[]{values.size(), 5}, 0f));
			set1.setFormSize(15f);
			set1.setValueFormatter(new ValueFormatter() {
	            @Override
	            public String getFormattedValue(float value) {

	                DecimalFormat mFormat = new DecimalFormat("0.000");
	                return mFormat.format(value);
	            }
	        });
			
			set1.setValueTextSize(9.0f);
			set1.setMode(LineDataSet.Mode.CUBIC_BEZIER);
			
			set1.enableDashedHighlightLine(10f, 5f, 0f);
			set1.setDrawFilled(true);
			// Works the same way as AxisLeftMinimumProvider: the fill reaches down to the
			// left-axis minimum that is current when the fill is drawn.
			set1.setFillFormatter(new IFillFormatter() {
                @Override
                public float getFillLinePosition(ILineDataSet dataSet, LineDataProvider dataProvider) {

                    return chart.getAxisLeft().mAxisMinimum;
                }
            });
			// set color of filled area
			Context context = getContext();
			set1.setFillDrawable(ContextCompat.getDrawable(context, R.drawable.fade_red));
			// A single point has no line segment to show. It therefore gets a drawn circle in its
			// own color and a horizontal highlight line. With two or more points, both are hidden.
			if(values.size() == 1){
				set1.setDrawCircles(true);
				set1.setCircleColor(Color.parseColor("#FF4081"));
				set1.setDrawHorizontalHighlightIndicator(true);
			}else{
				set1.setDrawCircles(false);
				set1.setDrawHorizontalHighlightIndicator(false);
			}
			ArrayList<ILineDataSet> dataSets = new ArrayList<ILineDataSet>();
			dataSets.add(set1); // add the data Sets
			// create a data object with the Sets
			LineData data = new LineData(dataSets);
			// set data
			chart.setData(data);
		}
	}

	@Override
	public void onValueSelected(Entry e, Highlight h) {
	}

	@Override
	public void onNothingSelected() {
		
	}

	/**
	 * The tab that matches displayMode gets text_color10, and the other three get text_color11. A
	 * displayMode outside 0 to 3 leaves all colors unchanged.
	 */
	public final void updateViewTypeColors(){
		Log.i("heartffrapp_log", "changeViewType,display_mode:"+displayMode);
		switch(displayMode){
			case 0:
				todayView.setTextColor(getContext().getResources().getColor(R.color.text_color10, null));
				day7View.setTextColor(getContext().getResources().getColor(R.color.text_color11, null));
				monthView.setTextColor(getContext().getResources().getColor(R.color.text_color11, null));
				yearView.setTextColor(getContext().getResources().getColor(R.color.text_color11, null));
				break;
			case 1:
				todayView.setTextColor(getContext().getResources().getColor(R.color.text_color11, null));
				day7View.setTextColor(getContext().getResources().getColor(R.color.text_color10, null));
				monthView.setTextColor(getContext().getResources().getColor(R.color.text_color11, null));
				yearView.setTextColor(getContext().getResources().getColor(R.color.text_color11, null));
				break;
			case 2:
				todayView.setTextColor(getContext().getResources().getColor(R.color.text_color11, null));
				day7View.setTextColor(getContext().getResources().getColor(R.color.text_color11, null));
				monthView.setTextColor(getContext().getResources().getColor(R.color.text_color10, null));
				yearView.setTextColor(getContext().getResources().getColor(R.color.text_color11, null));
				break;
			case 3:
				todayView.setTextColor(getContext().getResources().getColor(R.color.text_color11, null));
				day7View.setTextColor(getContext().getResources().getColor(R.color.text_color11, null));
				monthView.setTextColor(getContext().getResources().getColor(R.color.text_color11, null));
				yearView.setTextColor(getContext().getResources().getColor(R.color.text_color10, null));
				break;
		}
	}
	
	@Override
	public boolean handleMessage(Message msg) {
		// A reply that arrives after the fragment has left its activity finds no context to use.
		if(getContext() == null){
			return false;
		}
		String resultData = null;
		JSONObject res = null;
		// For msg.what 171, msg.obj holds the JSON reply text. For 170 and 172, only the
		// send_para_error toast is shown. Other values are ignored.
		switch(msg.what){
			case 171:
				resultData = msg.obj.toString();
				try {
					Log.i("heartffrapp_log", "resultData:"+resultData);
					res = new JSONObject(resultData);
					int code = res.getInt("code");
					int errorData = 0;
					
					// Only a top-level code of 200 is parsed further; any other code shows
					// send_para_error. A missing nested code counts as 0. A nonzero nested code,
					// or a missing message array, ends the method without changing the chart.
					if(code == 200){
						if(!res.isNull("message")){
							JSONObject message = res.getJSONObject("message");
							if(!message.isNull("code")){
								errorData = message.getInt("code");
							}
							if(errorData == 0){
								if(!message.isNull("message")){
									JSONArray array = message.getJSONArray("message");
									xLabels.clear();
									values.clear();
									float min = 0.0f;
									float max = 0.0f;
									ArrayList values1 = new ArrayList();
									// For an empty array, the cleared values list produces an
									// empty data set. The no-data text is set and the x formatter
									// is rebuilt over the empty xLabels. The axis range from the
									// previous reply is kept.
									if(array.length() == 0){
										setChartValues(values);
										chart.setNoDataText("无数据");
										chart.getXAxis().setValueFormatter(new IndexAxisValueFormatter(xLabels));
										chart.refreshDrawableState();
										chart.invalidate();
										return false;
									}
									// Every item needs "data" and "ffr". If either is missing, a
									// JSONException ends the loop, leaving xLabels and values
									// partly filled and the chart not updated.
									for(int i = 0;i < array.length();i ++){
										JSONObject item = array.getJSONObject(i);
										long data = item.getLong("data");
										double ffr = item.getDouble("ffr");
										DecimalFormat mFormat = new DecimalFormat("0.000");
										// BigDecimal rounds half-up to three decimals. For
										// example, 0.8125 is exact in binary and becomes 0.813.
										double rounded = new BigDecimal(ffr).setScale(3, BigDecimal.ROUND_HALF_UP).doubleValue();
										String timeLabel = null;
										// Date reads data as epoch milliseconds, and
										// SimpleDateFormat formats it in the default time zone.
										// For example, with dataType 1 the label has the form
										// HH:mm.
										if(dataType == 1){
											SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
											timeLabel = formatter.format(new Date(data));
										}else if(dataType == 2 || dataType == 3){
											SimpleDateFormat formatter = new SimpleDateFormat("MM-dd");
											timeLabel = formatter.format(new Date(data));
										}else{
											SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
											timeLabel = formatter.format(new Date(data));
										}
										// The first item sets both min and max, and each later
										// item can only lower min or raise max. For example, 0.82,
										// 0.78 and 0.85 give min 0.78 and max 0.85.
										if(i ==0){
											min = (float) rounded;
											max = min;
										}else{
											min = min > rounded ? (float) rounded:min;
											max = max < rounded ? (float) rounded:max;
										}
										xLabels.add(timeLabel);
										values.add((float) rounded);
										values1.add(timeLabel);
									}
									
									Log.i("heartffrapp_log", "lineTitles:"+xLabels.toString());
									Log.i("heartffrapp_log", "values:"+values1.toString());
									Log.i("heartffrapp_log", "xVaules:"+values.toString());
									XAxis xAxis = chart.getXAxis();
									YAxis yAxis = chart.getAxisLeft();
									// The axis is padded by 0.1 on each side of the data. For
									// example, min 0.78 and max 0.85 give an axis from about 0.68
									// to 0.95, and a single value of 0.80 gives 0.70 to 0.90.
									yAxis.setAxisMaximum((float) (max+0.1));
									yAxis.setAxisMinimum((float) (min-0.1));
									// A new formatter is built from the refilled xLabels so that
									// the axis labels match the new points.
									xAxis.setValueFormatter(new IndexAxisValueFormatter(xLabels));
									int count = values.size();
									// The label count is capped at 7. For example, 12 points give
									// 7 labels and 4 points give 4. Passing false to setLabelCount
									// lets the axis adjust the count.
									count = count >= 7 ? 7:count;
									xAxis.setLabelCount(count, false);
									Log.i("heartffrapp_log", "count:"+count);
									setChartValues(values);
									// The visible range is limited to count units. For example, 12
									// points show at most 7 units at a time and the rest are
									// reached by dragging, while one point uses 2 so that its
									// neighborhood stays visible.
									chart.setVisibleXRange(1f, count > 1 ? count:2f);
									chart.animateX(500);
									chart.refreshDrawableState();
									return false;
								}
							}
						}
					}else{
						ToastHelper.show(getContext(), R.string.send_para_error);
						return false;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case 170:
				ToastHelper.show(getContext(), R.string.send_para_error);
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
	 * Each tab click sets displayMode and dataType together, sends a request or opens the picker,
	 * and recolors the tabs. Clicks on unlisted ids change nothing.
	 */
	@Override
	public void onClick(View v) {
		switch(v.getId()){
			// The today tab sets dataType 1 but sends no request here. It opens a DatePickerDialog
			// that starts on calendar's date and uses DateSelectCallback. It returns early, so it
			// calls updateViewTypeColors itself.
			case R.id.today_tv:
				displayMode = 0;
				dataType = 1;
				updateViewTypeColors();
				dialog = new DatePickerDialog.DatePickerBuilder(getContext())
			    .show(new DateSelectCallback(this, getContext(), todayView), calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
				dialog.setCanceledOnTouchOutside(true);
				dialog.show();
				return;
			case R.id.day7_tv:
				displayMode = 1;
				dataType = 2;
				// The request uses the current time in seconds. Its reply reaches handleMessage
				// through handler and replaces the chart's points and labels.
				ArteryRequests.getBindFfr(handler, accountNumber, patientId, dataType, System.currentTimeMillis() / 1000l);
				break;
			case R.id.month_tv:
				displayMode = 2;
				dataType = 3;
				ArteryRequests.getBindFfr(handler, accountNumber, patientId, dataType, System.currentTimeMillis() / 1000l);
				break;
			case R.id.year_tv:
				displayMode = 3;
				dataType = 4;
				ArteryRequests.getBindFfr(handler, accountNumber, patientId, dataType, System.currentTimeMillis() / 1000l);
				break;
			default:
				return;
		}
		updateViewTypeColors();
	}
	
	/**
	 * patientId goes into every request, kept in the arguments so that Android can recreate the
	 * fragment. accountNumber is read from preferences in onCreate.
	 */
	public HeartChartFragment(){
	}

	public HeartChartFragment(String patientId){
		calendar.get(Calendar.MONTH);
		this.patientId = patientId;
		Bundle args = new Bundle();
		args.putString("patientId", patientId);
		setArguments(args);
	}
	 
}
