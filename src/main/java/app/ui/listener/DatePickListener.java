/*
 * Takes a picked date, stores year, month and day as the activity's defaults, formats them into
 * reportTime with a string resource and shows that text in the given view.
 */
package app.ui.listener;

import android.content.Context;
import android.content.res.Resources;
import android.widget.TextView;

import com.quasafen.heartffrapp.R;
import com.quasafen.heartffrapp.ui.ViewReportActivity;

public class DatePickListener implements app.listener.DateSetListener {
    public final ViewReportActivity activity;
    public final Context context;
    public final TextView dateView;

    public DatePickListener(ViewReportActivity activity, Context context, TextView dateView) {
        this.activity = activity;
        this.context = context;
        this.dateView = dateView;
    }

    @Override
    public void onDateSet(int year, int month, int day) {
        // The three values are stored exactly as received; no offset is applied to the month here.
        activity.defaultYear = year;
        activity.defaultMonth = month;
        activity.defaultDay = day;
        Resources resources = context.getResources();
        // reportTime is set before setText, so the activity field and the shown text end up
        // holding the same string.
        activity.reportTime = resources.getString(
                R.string.show_date_text5, activity.defaultYear, activity.defaultMonth, activity.defaultDay);

        String time = context.getResources().getString(
                R.string.show_date_text3, activity.defaultYear, activity.defaultMonth, activity.defaultDay, 0, 0);

        dateView.setText(activity.reportTime);
    }
}
