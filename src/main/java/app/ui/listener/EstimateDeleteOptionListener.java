/*
 * Handles the estimate option popup: it closes the popup and, for the first option, shows a
 * confirmation dialog whose confirm action is ConfirmEstimateDeleteListener.
 */
package app.ui.listener;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;

import app.dialog.ConfirmDialog;

import com.quasafen.heartffrapp.R;
import com.quasafen.heartffrapp.ui.EstimateListActivity;

public class EstimateDeleteOptionListener implements AdapterView.OnItemClickListener {

    public final EstimateListActivity activity;
    public final PopupWindow popupWindow;

    public EstimateDeleteOptionListener
            (EstimateListActivity activity, PopupWindow popupWindow) {
        this.activity = activity;
        this.popupWindow = popupWindow;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Log.i("heartffrapp_log", "Listoption,onItemClick");
        // The popup closes before any dialog opens, whichever item was tapped.
        popupWindow.dismiss();
        // Position 0 is the only entry EstimateItemListener puts in this popup; any other position
        // only closes it.
        if(position == 0) {

            /*文字提示窗,用户确定是否删除该评估报告*/
            ConfirmDialog.Builder builder = new ConfirmDialog.Builder(
                    activity, new ConfirmEstimateDeleteListener(activity)
            );
            // A dialog that is still showing is closed first, so deleteDialog holds one dialog at
            // a time.
            if (activity.deleteDialog != null && activity.deleteDialog.isShowing()) {
                activity.deleteDialog.dismiss();
            }
            // It is kept in deleteDialog because ConfirmEstimateDeleteListener dismisses it from there.
            activity.deleteDialog = builder.createWithResId(
                    R.string.ask_delete_estimate_report_info);
            activity.deleteDialog.show();

        }
    }
}
