/*
 * Handles a choice in the record options popup: the popup closes, and the first row opens a
 * confirmation dialog whose confirm action runs DeleteConfirmListener.
 */
package app.ui.listener;

import android.app.Dialog;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;

import app.dialog.ConfirmDialog;

import com.quasafen.heartffrapp.R;
import com.quasafen.heartffrapp.ui.UploadReportActivity;

public class ReportDeleteOptionListener2 implements AdapterView.OnItemClickListener {

    public final UploadReportActivity activity;
    public final PopupWindow window;

    public ReportDeleteOptionListener2(UploadReportActivity activity, PopupWindow window) {
        this.activity = activity;
        this.window = window;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, final View view, int pos, long arg3) {
        Log.i("heartffrapp_log", "Listoption,onItemClick");
        // Dismissed before the row is checked, so every row closes the popup.
        window.dismiss();
        if (pos == 0) {//删除上报记录
            ConfirmDialog.Builder builder = new ConfirmDialog.Builder(activity, new DeleteConfirmListener(activity));
            // Any dialog still showing in progressDialog is closed first, because the field is
            // overwritten next and the old dialog could no longer be reached through it.
            Dialog previous = activity.progressDialog;
            if (previous != null && previous.isShowing()) {
                activity.progressDialog.dismiss();
            }
            // Stored in progressDialog so DeleteConfirmListener can dismiss it after the delete.
            activity.progressDialog = builder.createWithResId(R.string.ask_delete_report_record_info);
            activity.progressDialog.show();
        }
    }
}
