/*
 * Handles a click that adds the activity's chosen report type as a new picture entry unless an
 * entry with that type is already listed, and closes the type popup whatever happens.
 */
package app.ui.listener;

import android.view.View;

import app.http.ToastHelper;
import model.PicRecord;

import com.quasafen.heartffrapp.R;
import com.quasafen.heartffrapp.ui.UploadReportActivity;

import java.util.ArrayList;
import java.util.List;

public class AddReportTypeListener2 implements View.OnClickListener {
    public final UploadReportActivity activity;

    public AddReportTypeListener2(UploadReportActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // With no chosen type nothing is added, but the popup is still dismissed at the end.
        if (activity.reportType != null) {
            List<String> typeLabel = new ArrayList<>();
            typeLabel.add(null);
            boolean found = false;
            String reportType = activity.reportType;
            // Compares each entry's picType with equals and stops at the first match; a null
            // pictureNodeList only ends the scan with found left false.
            for (int i = 0; activity.pictureNodeList != null && i < activity.pictureNodeList.size(); i++) {
                if (activity.pictureNodeList.get(i).picType.equals(reportType)) {
                    found = true;
                    break;
                }
            }
            if (found) {
                ToastHelper.showToast(activity, R.string.report_type_is_in_list);
            } else {
                // The new record carries only its type, and the same type is appended to tagList;
                // the adapter then gets tagList and is fully refreshed after the list view is made
                // visible.
                PicRecord record = new PicRecord();
                record.picType = activity.reportType;
                activity.pictureNodeList.add(record);
                activity.tagList.add(activity.reportType);
                activity.picRv.setVisibility(View.VISIBLE);
                activity.picAdapter.types = activity.tagList;
                activity.picAdapter.notifyDataSetChanged();
            }
        }
        // Runs on both the duplicate and the added path.
        activity.typePopup.dismiss();
    }
}
