/*
 * Deletes the recording at pendingIndex from the database and from the activity's records list,
 * refreshes the list views and closes the confirmation dialog.
 */
package app.ui.listener;

import android.view.View;

import app.selsarix.HeartDatabase;
import app.http.PrefUtils;
import app.http.ToastHelper;
import model.AudioRecord2;

import com.quasafen.heartffrapp.R;
import com.quasafen.heartffrapp.ui.ViewReportActivity;

public class ConfirmReportDeleteListener implements View.OnClickListener {
    public final ViewReportActivity activity;

    public ConfirmReportDeleteListener(ViewReportActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

        PrefUtils.getString(activity, "account", "number");
        int position = activity.pendingIndex;
        // A pendingIndex of -1 means nothing is chosen; the toast still appears and the dialog
        // still closes.
        if(position != -1) {
            AudioRecord2 record = activity.records.get(position);
            if (record != null) {
                HeartDatabase.deleteRecordById(record.id);
                // The database row is deleted first, then the list entry at the same index; the
                // adapter is then pointed at the list again and redrawn.
                activity.records.remove(activity.pendingIndex);
                activity.recordAdapter.items = activity.records;
                activity.recordAdapter.notifyDataSetChanged();
                // With fewer than three recordings the add control shows again, and with none the
                // list itself is hidden.
                if(activity.records.size() < 3) {
                    activity.addRecordTv.setVisibility(View.VISIBLE);
                }

                if(activity.records.size() == 0) {
                    activity.recordRecyclerView.setVisibility(View.GONE);
                }
                activity.allowEmptyRecords = true;
            }
        }

        ToastHelper.show(activity, R.string.delete_report_record_ok);
        activity.progressDialog.dismiss();

    }
}
