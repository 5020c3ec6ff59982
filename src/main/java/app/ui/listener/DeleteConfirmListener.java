/*
 * Runs when a delete is confirmed: removes the pending audio record from the database and from the
 * activity's list, updates the list UI, then shows a toast and closes the dialog.
 */
package app.ui.listener;

import android.view.View;

import app.selsarix.HeartDatabase;
import app.http.PrefUtils;
import app.http.ToastHelper;
import model.AudioRecord2;

import com.quasafen.heartffrapp.R;
import com.quasafen.heartffrapp.ui.UploadReportActivity;

public class DeleteConfirmListener implements View.OnClickListener {

    public final UploadReportActivity activity;

    public DeleteConfirmListener(UploadReportActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        PrefUtils.read(activity, "account", "number");
        AudioRecord2 record;
        // -1 means nothing is pending; any other value is used directly as an index into
        // recordList. The toast and dismiss below still run on the -1 path.
        if (activity.pendingRecordId != -1) {
            record = activity.recordList.get(activity.pendingRecordId);
            if (record != null) {
                // The database row is deleted by the record's id before the list entry is removed
                // by position.
                HeartDatabase.deleteRecordById(record.id);
                activity.recordList.remove(activity.pendingRecordId);
                activity.recordAdapter.items = activity.recordList;
                // notify the adapter's observers
                activity.recordAdapter.notifyDataSetChanged();

                // Below three records the add button is shown again, and at zero the list view is
                // hidden; for example, deleting one of three leaves two, so the add button
                // reappears.
                if (activity.recordList.size() < 3) {
                    activity.addRecordTv.setVisibility(View.VISIBLE);
                }
                if (activity.recordList.size() == 0) {
                    activity.recordRv.setVisibility(View.GONE);
                }
            }
        }
        ToastHelper.showToast(activity, R.string.delete_report_record_ok);
        activity.progressDialog.dismiss();
    }
}
