/*
 * Receives a picked date, stores its year, month and day on the upload activity, and shows the
 * formatted date in the given TextView.
 */
package app.ui.listener;

import android.content.Context;
import android.widget.TextView;

import com.quasafen.heartffrapp.R;
import com.quasafen.heartffrapp.ui.UploadReportActivity;
import app.listener.DateSetListener;

public class DateTextBinder implements DateSetListener{
    private final TextView dateText;
    private final Context context;
    private final UploadReportActivity activity;
    public DateTextBinder(UploadReportActivity activity, Context context, TextView dateText) {
        this.activity = activity;
        this.context = context;
        this.dateText = dateText;
    }

    @Override
    public void onDateSet(int year, int month, int day) {
        activity.year = year;
        activity.month = month;
        activity.day = day;
        // currentDate is formatted from the show_date_text5 resource using the three stored
        // fields, then displayed. The activity keeps both the raw fields and this string.
        activity.currentDate = context.getResources().getString(R.string.show_date_text5,
                activity.year, activity.month, activity.day);
        String dateString = context.getResources().getString(R.string.show_date_text3,
                activity.year, activity.month, activity.day, 0, 0);
        dateText.setText(activity.currentDate);
    }
}
