/*
 * Handles a date picked for the heart monitor view. A date later than now is rejected with a
 * toast. Otherwise FFR info for that day is requested through the fragment's handler, the
 * fragment's selected-date fields are updated, and the label shows the formatted date or a today
 * marker.
 */
package app.heart;

import log.LogBuilder;
import android.content.Context;
import android.util.Log;
import android.widget.TextView;
import app.artery.request.ArteryRequests;
import app.http.ToastHelper;
import com.quasafen.heartffrapp.R;
import date.DateUtils;
import java.util.Calendar;
import app.listener.DateSetListener;

class MonitorDateCallback implements DateSetListener {
    private final TextView dateText;
    private final Context context;
    private final HeartFragment fragment;

    MonitorDateCallback(HeartFragment fragment, Context context, TextView dateText) {
        this.fragment = fragment;
        this.context = context;
        this.dateText = dateText;
    }

    @Override
    public void onDateSet(int year, int month, int day) {
        Log.i("heartffrapp_log", LogBuilder.start("selectDateCb,now time").append(System.currentTimeMillis() / 1000).toString());
        // The day is converted to seconds and checked against the current time in seconds; only a
        // later value is refused. A refused date sends no request and leaves the selected fields
        // unchanged.
        long seconds = DateUtils.toSeconds(year, month, day);
        if (seconds > (System.currentTimeMillis() / 1000)) {
            ToastHelper.show(fragment.getContext(), R.string.ffr_time_error);
            Log.i("heartffrapp_log", "selectDateCb,ToastUtil.show error");
        } else {
            // The request carries the fragment's number and timeType plus the picked day's
            // seconds, recomputed from the same year, month and day.
            ArteryRequests.getFfrInfo(fragment.handler, fragment.number, fragment.timeType, DateUtils.toSeconds(year, month, day));
            // The selected fields are stored before formatting because the label text below reads
            // them back from the fragment.
            fragment.selectedMonth = month;
            fragment.selectedDay = day;
            fragment.selectedYear = year;
            // The label uses show_date_text5 with year, month and day. The today check below takes
            // the current month as Calendar.MONTH plus one because that field counts from zero:
            // March reads 2 and becomes 3, which then matches a picked month of 3.
            String date = context.getResources().getString(R.string.show_date_text5, fragment.selectedYear, fragment.selectedMonth, fragment.selectedDay);
            context.getResources().getString(R.string.show_date_text3, fragment.selectedYear, fragment.selectedMonth, fragment.selectedDay, 0, 0);
            // The picked day is compared with today; a match shows "当日" instead of the formatted date.
            if (fragment.currentYearValue == fragment.selectedYear && fragment.calendar.get(Calendar.MONTH) + 1 == fragment.selectedMonth
                    && fragment.currentDayValue == fragment.selectedDay) {
                dateText.setText("当日");
            } else {
                dateText.setText(date);
            }
        }
    }

}
