/*
 * Adds the report type chosen in the popup to the activity's picture list, unless a picture record
 * of that type already exists, and then closes the popup.
 */
package app.ui.listener;

import android.util.Log;
import android.view.View;

import app.http.ToastHelper;
import model.PicRecord;
import log.LogBuilder;

import com.quasafen.heartffrapp.R;
import com.quasafen.heartffrapp.ui.ViewReportActivity;

import java.util.ArrayList;

public class AddReportTypeListener implements View.OnClickListener {

    public final ViewReportActivity activity;

    public AddReportTypeListener(ViewReportActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

        // With no type chosen, nothing is added and only the popup closes.
        if(activity.reportType != null) {

            Log.i("heartffrapp_log", LogBuilder.start("newReportTypePic,report_type:").append(activity.reportType).toString());

            ArrayList<String> reportTypes = new ArrayList<>();
            reportTypes.add(null);
            boolean isInList = false;
            //先判断是不是已经有该类型报告了。
            String reportType = activity.reportType;
            // A null picDataList counts as empty for the duplicate check.
            int size = activity.picDataList != null ? activity.picDataList.size() : 0;
            for (int i = 0; i < size; i++) {
                PicRecord pic = activity.picDataList.get(i);
                // For example, if the list already holds a record of type "A" and "A" is chosen
                // again, the loop stops here and only the toast is shown.
                if (pic.picType.equals(reportType)) {
                    isInList = true;
                    break;
                }
            }
            if (isInList) {
                //此报告类型已在列表中无需再添加
                ToastHelper.show(activity, R.string.report_type_is_in_list);
            } else {
                //有效的report type
                if (activity.selectedReportTypes == null) {
                    activity.selectedReportTypes = new ArrayList<>();
                }
                //添加到列表中
                PicRecord pic = new PicRecord();
                pic.picType = activity.reportType;
                // The new record carries only its type, and the adapter is pointed at
                // selectedReportTypes, so that list and picDataList grow together.
                activity.picDataList.add(pic);
                activity.selectedReportTypes.add(activity.reportType);
                activity.picRecyclerView.setVisibility(View.VISIBLE);//显示
                activity.reportPicAdapter.types = activity.selectedReportTypes;
                activity.reportPicAdapter.notifyDataSetChanged();

            }
        }
        // The popup is dismissed on every path, whether or not a record was added.
        activity.popupWindow.dismiss();
    }
}
