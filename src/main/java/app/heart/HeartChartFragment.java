package app.heart;

import android.content.Context;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.quasafen.heartffrapp.R;
import com.github.mikephil.charting.charts.LineChart;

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
public class HeartChartFragment extends Fragment implements View.OnClickListener, g2.d_2, Handler.Callback{

	public LineChart chart;
	public TextView todayView;
	public TextView day7View;
	public TextView monthView;
	public TextView yearView;
	public View rootView;
	public Handler handler;
	public String accountNumber = null;
	public String patientId = null;
	/**
	 * displayMode (0–3) picks the highlighted tab. dataType (1–4) goes to the request and picks
	 * the label date format. onClick keeps them paired: 0/1 today, 1/2 seven days, 2/3 month, 3/4
	 * year.
	 */
	public int displayMode = 0;
	public Calendar calendar = Calendar.getInstance(Locale.CHINA);
	public Typeface typeface;
	public DatePickerDialog dialog;
	public int startYear = 2021;
	public int startMonth = 1;
	public int startDay = 1;
	/**
	 * Read once when the fragment object is built, not refreshed later.
	 */
	public int currentYear = calendar.get(Calendar.YEAR);
	public int currentDay = calendar.get(Calendar.DAY_OF_MONTH);
	/**
	 * handleMessage refills this list and wraps it in a new axis formatter each time.
	 */
	public ArrayList<String> xLabels = new ArrayList<String>();
	public ArrayList<Float> values = new ArrayList<Float>();
	public int dataType = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		typeface = Typeface.createFromAsset(getContext().getAssets(), "OpenSans-Regular.ttf");
		Typeface tfLight = Typeface.createFromAsset(getContext().getAssets(), "OpenSans-Light.ttf");
		// Bound to the looper of the thread running onCreate, the main thread, so replies are
		// handled there and may touch views.
		handler = new Handler(Looper.myLooper(), this);
		accountNumber = PrefUtils.getString(getContext(), "account", "number");
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View result = inflater.inflate(R.layout.fragment_user_heart, container, false);
		rootView = result;
		chart = (LineChart) rootView.findViewById(R.id.chart);
		todayView = (TextView) rootView.findViewById(R.id.today_tv);
		day7View = (TextView) rootView.findViewById(R.id.day7_tv);
		monthView = (TextView) rootView.findViewById(R.id.month_tv);
		yearView = (TextView) rootView.findViewById(R.id.year_tv);
		chart.setBackgroundColor(Color.WHITE);
		chart.getDescription().a = false;

		chart.setTouchEnabled(true);
		chart.setOnChartValueSelectedListener(this);
		chart.setDrawGridBackground(false);

		z1.h_2 mv = new ChartMarkerView (getContext(), R.layout.custom_marker_view); 
		mv.setChartView(chart); // For bounds control
		chart.setMarker(mv); // Set the marker to the chart
		
		chart.setDragEnabled(true);
		chart.setScaleEnabled(true);
		chart.setScaleXEnabled(true);
		chart.setScaleYEnabled(true);
		chart.setPinchZoom(true);
		z1.i_2 xAxis = chart.getXAxis();
		xAxis.G = 2;
		// Cleared first, so the loop below adds no points. The chart stays empty until the request
		// below answers.
		xLabels.clear();
		Log.i("heartffrapp_log", "setData,values,lineTitles:"+xLabels.toString());
		xAxis.g = new b2.b_2 (xLabels);
		xAxis.d(10f, 10f, 0f);
		xAxis.j(xLabels.size(), false);
		z1.a_2 axisLeft = chart.getAxisLeft();
		
		chart.getAxisRight().a = false;
		axisLeft.j(5, false);
		axisLeft.d(10f, 10f, 0f);
		axisLeft.h(0.9f);
		axisLeft.i(0.7f);
		
		z1.g_2 llXAxis = new z1.g_2(0.8f, "");
		llXAxis.c(2f);
		llXAxis.b(10f, 10f, 0f);
		llXAxis.i = R.color.text_gay;
		llXAxis.a(10f);
		llXAxis.d = typeface;
		axisLeft.b(llXAxis);
		
		z1.g_2 llXAxis2 = new z1.g_2(0.75f, "");
		llXAxis2.c(2f);
		llXAxis2.b(10f, 10f, 0f);
		llXAxis2.a(10f);
		llXAxis2.d = typeface;
		llXAxis2.i = R.color.text_gay;
		axisLeft.b(llXAxis2);
		
		Log.d("heartffrapp_log", "lineTitles.size():"+xLabels.size());
		
		int itemCount = xLabels.size();
		ArrayList<a2.f_2> values = new ArrayList<a2.f_2>();
		for (int i = 0; i < itemCount; i++) {
			float val = (float) Math.random();
			DecimalFormat mFormat = new DecimalFormat("0.000");
			// Rounding mode 4 is half-up: 0.82351 becomes 0.824.
			double u = new BigDecimal(val).setScale(3, 4).doubleValue();
			values.add(new a2.f_2(i, (float) u, getResources().getDrawable(R.drawable.star)));
		}
		Log.i("heartffrapp_log", "setData,values:"+values.toString());
		
		a2.h_2 set1;

		// Reuses the first data set when the chart already has data. Otherwise it builds and
		// styles a new one.
		if (chart.getData() != null && ((a2.g_2) chart.getData()).c() > 0) {
			set1 = (a2.h_2) ((a2.g_2) chart.getData()).b(0);
			set1.p = values;
			set1.h0();
			set1.h0();
			((a2.g_2) chart.getData()).a();
			chart.i();
		} else {
			set1 = new a2.h_2(values, "FFR值");
			set1.l = false;
			set1.i0(Color.BLACK);
			set1.p0(Color.BLACK);
			set1.o0(1f);
			set1.q0(3f);
			set1.M = false;
			set1.i = 1f;
			set1.j = new DashPathEffect(new float[]{2, 5}, 0f);
			set1.h = 15f;
			set1.D(new DecimalValueFormatter(this));
			
			set1.Q(9.0f);
			set1.E = 3;
			
			set1.m0(10f, 5f, 0f);
			set1.D = true;
			set1.K = new AxisLeftMinimumProvider(this);
			// set color of filled area
			DisplayMetrics metrics = i2.g_2.a;
			Context context = getContext();
			Object lock = u.a_2.a;
			set1.A = context.getDrawable(R.drawable.fade_red);
			
			ArrayList<e2.e_2> dataSets = new ArrayList<e2.e_2>();
			dataSets.add(set1); // add the data Sets
			// create a data object with the Sets
			a2.g_2 data = new a2.g_2(dataSets);
			// set data
			chart.setData(data);
		}

		chart.setExtraBottomOffset(15f);
		chart.p(1f, xLabels.size());
		chart.b(500);
		chart.setBackgroundColor(Color.parseColor("#edf3f9"));
		chart.setDrawGridBackground(false);
		chart.getLegend().m = 5;
		
		dataType = 1;
		// Asks for today's values (dataType 1), sending the current time in seconds.
		ArteryRequests.getBindFfr(handler, accountNumber, patientId, dataType, System.currentTimeMillis() / 1000l);
		
		day7View.setOnClickListener(this);
		monthView.setOnClickListener(this);
		yearView.setOnClickListener(this);
		todayView.setOnClickListener(this);
		return result;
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
	 * Replaces the chart points with values in order, x being the index. An existing data set
	 * keeps its style. Only a new set gets the styling below, including the single-value case.
	 */
	public final void setChartValues(List<Float> values) {
		ArrayList<a2.f_2> cValues = new ArrayList<a2.f_2>();
		for (int i = 0; i < values.size(); i++) {
			cValues.add(new a2.f_2(i, values.get(i), getResources().getDrawable(R.drawable.star)));
		}
		a2.h_2 set1;
		if (chart.getData() != null && ((a2.g_2) chart.getData()).c() > 0) {
			set1 = (a2.h_2) ((a2.g_2) chart.getData()).b(0);
			set1.p = cValues;
			set1.h0();
			set1.h0();
			((a2.g_2) chart.getData()).a();
			chart.i();
		} else {
			set1 = new a2.h_2(cValues, "FFR值");

			set1.l = false;
			set1.i0(Color.BLACK);
			set1.p0(Color.BLACK);
			set1.o0(1f);
			set1.q0(3f);
			set1.M = false;
			set1.i = 1f;
			// Dash length follows the point count: 3 values give 3 on, 5 off.
			set1.j = new DashPathEffect(new float[]{values.size(), 5}, 0f);
			set1.h = 15f;
			set1.D(new b2.d_2() {
	            @Override
	            public String a(float value) {

	                DecimalFormat mFormat = new DecimalFormat("0.000");
	                return mFormat.format(value);
	            }
	        });
			
			set1.Q(9.0f);
			set1.E = 3;
			
			set1.m0(10f, 5f, 0f);
			set1.D = true;
			set1.K = new b2.c_2() {
                @Override
                public float a(e2.e_2 dataSet, d2.c_2 dataProvider) {

                    return chart.getAxisLeft().D;
                }
            };
			// set color of filled area
			DisplayMetrics metrics = i2.g_2.a;
			Context context = getContext();
			Object lock = u.a_2.a;
			set1.A = context.getDrawable(R.drawable.fade_red);
			// With exactly one value the set gets a pink color and two flags switched on.
			// Otherwise both flags are off.
			if(values.size() == 1){
				set1.L = true;
				set1.p0(Color.parseColor("#FF4081"));
				set1.w = true;
			}else{
				set1.L = false;
				set1.w = false;
			}
			ArrayList<e2.e_2> dataSets = new ArrayList<e2.e_2>();
			dataSets.add(set1); // add the data Sets
			// create a data object with the Sets
			a2.g_2 data = new a2.g_2(dataSets);
			// set data
			chart.setData(data);
		}
	}

	@Override
	public void f(a2.f_2 e, c2.b_2 h) {
	}

	@Override
	public void i() {
		
	}

	/**
	 * Colors the selected tab with text_color10 and the others with text_color11. A displayMode
	 * outside 0–3 changes nothing.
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
	
	/**
	 * Always returns false. 171 carries the data, while 170 and 172 only show the parameter error
	 * toast. A JSON error is logged and otherwise ignored.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		String resultData = null;
		JSONObject res = null;
		switch(msg.what){
			case 171:
				resultData = msg.obj.toString();
				try {
					Log.i("heartffrapp_log", "resultData:"+resultData);
					res = new JSONObject(resultData);
					int code = res.getInt("code");
					int errorData = 0;
					
					// A code other than 200 shows an error. A 200 reply with a missing message, a
					// nonzero inner code or no inner list leaves the chart as it is.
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
									// An empty list clears the points and labels and shows the
									// no-data text.
									if(array.length() == 0){
										setChartValues(values);
										chart.setNoDataText("无数据");
										chart.getXAxis().g = new b2.b_2(xLabels);
										chart.refreshDrawableState();
										chart.invalidate();
										return false;
									}
									for(int i = 0;i < array.length();i ++){
										JSONObject item = array.getJSONObject(i);
										// data is read as epoch milliseconds and formatted in the
										// device time zone.
										long data = item.getLong("data");
										double ffr = item.getDouble("ffr");
										DecimalFormat mFormat = new DecimalFormat("0.000");
										double u = new BigDecimal(ffr).setScale(3, 4).doubleValue();
										String shortMonth = null;
										// HH:mm for today, MM-dd for seven days and month,
										// yyyy-MM-dd for year.
										if(dataType == 1){
											SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
											shortMonth = formatter.format(new Date(data));
										}else if(dataType == 2 || dataType == 3){
											SimpleDateFormat formatter = new SimpleDateFormat("MM-dd");
											shortMonth = formatter.format(new Date(data));
										}else{
											SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
											shortMonth = formatter.format(new Date(data));
										}
										// The first item seeds min and max, so they cover only
										// received values, never the initial 0.
										if(i ==0){
											min = (float) u;
											max = min;
										}else{
											min = min > u ? (float) u:min;
											max = max < u ? (float) u:max;
										}
										xLabels.add(shortMonth);
										values.add((float) u);
										values1.add(shortMonth);
									}
									
									Log.i("heartffrapp_log", "lineTitles:"+xLabels.toString());
									Log.i("heartffrapp_log", "values:"+values1.toString());
									Log.i("heartffrapp_log", "xVaules:"+values.toString());
									z1.a_2 xAxis = chart.getXAxis();
									z1.a_2 yAxis = chart.getAxisLeft();
									// Pads the rounded range by 0.1 on each side: values from 0.78
									// to 0.91 give 0.68 and 1.01.
									yAxis.h((float) (max+0.1));
									yAxis.i((float) (min-0.1));
									xAxis.g = new b2.b_2(xLabels);
									int count = values.size();
									// At most 7 labels are asked for, so 12 points give 7.
									count = count >= 7 ? 7:count;
									xAxis.j(count, false);
									Log.i("heartffrapp_log", "count:"+count);
									setChartValues(values);
									// Passes at least 2, even for a single point.
									chart.p(1f, count > 1 ? count:2f);
									chart.b(500);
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

	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.today_tv:
				displayMode = 0;
				dataType = 1;
				updateViewTypeColors();
				// Today opens a date picker instead of requesting at once. The month is passed
				// 1-based because Calendar.MONTH starts at 0. Returns early since the tab colors
				// are already updated.
				dialog = new DatePickerDialog.DatePickerBuilder(getContext())
			    .show(new DateSelectCallback(this, getContext(), todayView), calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
				dialog.setCanceledOnTouchOutside(true);
				dialog.show();
				return;
			case R.id.day7_tv:
				displayMode = 1;
				dataType = 2;
				// Sends the current time in seconds.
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
	 * patientId goes into every request. accountNumber is read from preferences in onCreate.
	 */
	public HeartChartFragment(String patientId){
		calendar.get(Calendar.MONTH);
		this.patientId = patientId;
	}
	 
}
