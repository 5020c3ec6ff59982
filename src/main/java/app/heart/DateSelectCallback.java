/*
 * Handles a date picked for the bound FFR chart. A date later than now is refused with a toast.
 * Otherwise a request for that day is sent through the fragment's handler, the fragment's
 * start-date fields are overwritten, and the label shows either the formatted date or the today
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
import app.listener.DateSetListener;

class DateSelectCallback implements DateSetListener {
    private final TextView dateText;
    private final Context context;
    private final HeartChartFragment fragment;

    DateSelectCallback(HeartChartFragment fragment, Context context, TextView dateText) {
        this.fragment = fragment;
        this.context = context;
        this.dateText = dateText;
    }

    @Override
    public void onDateSet(int year, int month, int day) {
        Log.i("heartffrapp_log", LogBuilder.start("selectDateCb,now time").append(System.currentTimeMillis() / 1000).toString());
        // The picked day is turned into seconds by DateUtils and compared with the current time in
        // seconds. Only a value beyond now is refused, and a refused date sends no request and
        // leaves the start fields untouched.
        long seconds = DateUtils.toSeconds(year, month, day);
        if (seconds > (System.currentTimeMillis() / 1000)) {
            ToastHelper.show(fragment.requireContext(), R.string.ffr_time_error);
            Log.i("heartffrapp_log", "selectDateCb,ToastUtil.show error");
        } else {
            // The request uses the seconds computed above, together with the fragment's account,
            // patient and data type. It is issued before the start fields change.
            ArteryRequests.getBindFfr(fragment.handler, fragment.accountNumber, fragment.patientId, fragment.dataType, seconds);
            // The chosen day is stored on the fragment, so the today comparison below reads the
            // same values that were just picked.
            fragment.startYear = year;
            fragment.startMonth = month;
            fragment.startDay = day;
            String date = context.getResources().getString(R.string.show_date_text5, fragment.startYear, fragment.startMonth, fragment.startDay);
            context.getResources().getString(R.string.show_date_text3, fragment.startYear, fragment.startMonth, fragment.startDay, 0, 0);
            // The picked day is compared with the current one; a match shows "当日" instead of the
            // formatted date.
            if (fragment.currentYear == fragment.startYear && fragment.currentMonth == fragment.startMonth && fragment.currentDay == fragment.startDay) {
                dateText.setText("当日");
            } else {
                dateText.setText(date);
            }
        }
    }

}
