/*
 * Handles the recording option popup: it closes the popup and, for the first option, shows a
 * confirmation dialog whose confirm action is ConfirmReportDeleteListener.
 */
package app.ui.listener;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;

import app.dialog.ConfirmDialog;

import com.quasafen.heartffrapp.R;
import com.quasafen.heartffrapp.ui.ViewReportActivity;

public class ReportDeleteOptionListener implements AdapterView.OnItemClickListener {

    public final ViewReportActivity activity;
    public final PopupWindow popupWindow;

    public ReportDeleteOptionListener
            (ViewReportActivity activity, PopupWindow popupWindow) {
        this.activity = activity;
        this.popupWindow = popupWindow;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Log.i("heartffrapp_log", "Listoption,onItemClick");
        popupWindow.dismiss();
        // VoiceRecordAdapterListener puts a single entry in this popup, so only position 0 acts.
        if(position == 0) {

            /*文字提示窗,用户确定是否删除该录音记录*/
            ConfirmDialog.Builder builder = new ConfirmDialog.Builder(
                    activity, new ConfirmReportDeleteListener(activity)
            );
            if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
                activity.progressDialog.dismiss();
            }
            // The dialog is kept in progressDialog because ConfirmReportDeleteListener dismisses
            // it from there, and any dialog still showing was closed just above.
            activity.progressDialog = builder.createWithResId(
                    R.string.ask_delete_report_record_info);
            activity.progressDialog.show();

        }
    }
}
