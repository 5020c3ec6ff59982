/*
 * When the user confirms a delete, starts a background task for the report at the fragment's
 * selectedIndex using the signed-in account number, then dismisses the confirm dialog.
 */
package app.heart;

import android.os.Handler;
import android.view.View;

import model.Report;
import app.artery.request.DeleteReportTask;
import app.http.PrefUtils;

public class ConfirmDeleteListener implements View.OnClickListener {
    public final ReportListFragment fragment;

    public ConfirmDeleteListener(ReportListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        String number = PrefUtils.getString(fragment.getContext(), "account", "number");
        Report report = fragment.reports.get(fragment.selectedIndex);
        Handler handler = fragment.handler;

        // The task gets the fragment's handler, whose handleMessage acts on replies with what 125
        // or 126; the request itself runs on a new thread, off the UI thread.
        Thread thread = new Thread(new DeleteReportTask(report.serviceId, number, handler));
        thread.start();

        fragment.dialog.dismiss();
    }
}
