/*
 * Runs when the user confirms deleting a report. It takes the selected report's service id and the
 * account number from preferences, then starts the delete on a background thread.
 */
package app.heart;

import android.view.View;

import app.artery.request.DeleteReportTask;
import app.http.PrefUtils;
import model.Report;

public class DeleteConfirmListener implements View.OnClickListener {

    private final UserEstimateFragment fragment;

    public DeleteConfirmListener(UserEstimateFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {

        String phone = PrefUtils.getString(fragment.requireContext(), "account", "number");
        Report report = fragment.reports.get(fragment.selectedIndex);
        int serviceId = report.serviceId;
        // The dialog closes at once, and nothing here waits for the thread to finish.
        new Thread(new DeleteReportTask(serviceId, phone, null)).start();
        fragment.dialog.dismiss();
    }
}
