/*
 * Carries out the action picked on a report picture item, after first storing the item's report
 * type on the activity. The action either opens the camera, shows a picture-source menu, previews
 * the picture, or reloads picList and picDataList as one list from the database. Taking and adding
 * a picture are skipped in bindUserMode. The source menu shows the activity's pickOptions strings
 * in a popup kept on the activity, and taps on it go to ReportOptionClickListener.
 */
package app.ui.listener;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import app.adapter.ChoicePicAdapter;
import app.selsarix.HeartDatabase;
import action.PicAction;
import listener.PicActionListener;

import com.quasafen.heartffrapp.R;
import com.quasafen.heartffrapp.ui.PreviewPicActivity;
import com.quasafen.heartffrapp.ui.ViewReportActivity;

import java.util.ArrayList;

public class PicOptionListener implements PicActionListener {
    public final ViewReportActivity activity;

    public PicOptionListener(ViewReportActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAction(int pos, String reportType, PicAction pickOption, ImageView risk_pic_iv, Uri picUri) {


        // The type is stored before any branch, so later steps such as AddReportTypeListener see
        // the type of the item acted on.
        activity.reportType = reportType;
        //报告图片项的点击选择菜单监听器
        if (pickOption == PicAction.TAKE_PIC) {
            //拍摄图片
            if(!activity.bindUserMode) {
                ViewReportActivity.openCamera(activity);
            }
        } else if (pickOption == PicAction.ADD_PIC) {
            //将图片加入报告，打开菜单选择图片来源
            if (!activity.bindUserMode) {
                showPicOptionMenu(risk_pic_iv);
            }
        } else if (pickOption == PicAction.VIEW_PIC) {
            //预览图片
            Log.i("heartffrapp_log","picUri:"+picUri);
            Intent intent = new Intent(activity, PreviewPicActivity.class);
            intent.setData(picUri);
            // Preview also runs in bindUserMode and passes the picture as the Intent's data URI.
            activity.startActivity(intent);
        } else if (pickOption == PicAction.REMOVE_PIC) {
            //从数据库重新读取报告的图片列表
            activity.picList = activity.picDataList =
                    HeartDatabase.queryReportPicsByReportId(activity.reportInfo.id);
        }

    }

    private void showPicOptionMenu(ImageView v) {
        Log.i("heartffrapp_log", "showPicOptionMenu");
        // The options list is rebuilt on every call from the string resource ids in pickOptions.
        activity.reportTypeOptions = null;
        activity.reportTypeOptions = new ArrayList<>();
        for(int i = 0, size = activity.pickOptions.length; i < size; i++) {
            activity.reportTypeOptions.add(activity.getString(activity.pickOptions[i]));
        }
        // 一个自定义的布局，作为显示的内容
        activity.popupView = LayoutInflater.from(activity.getApplicationContext())
                .inflate(R.layout.choice_pic_option_popup, null);
        ListView listView = activity.popupView.findViewById(R.id.opton_lv);
        listView.setAdapter(new ChoicePicAdapter(activity.getApplicationContext(), activity.reportTypeOptions, activity.emptyClickListener));

        // The popup is kept in activity.popupWindow, where AddReportTypeListener and
        // CloseDialogClickListener dismiss it.
        activity.popupWindow = new PopupWindow(
                activity.popupView,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);


        activity.popupWindow.setFocusable(true);
        activity.popupWindow.setOutsideTouchable(true);
        activity.popupWindow.update();

        int[] parentLoc = new int[2];
        v.getLocationInWindow(parentLoc);
        int[] popupXyPos = new int[2];
        v.getLocationInWindow(popupXyPos);
        int width = v.getWidth();
        int height = v.getHeight();
        // Unlike the other menus, this one uses a fixed y offset of 2 pixels and an x offset of
        // half the image width.
        activity.popupWindow.showAsDropDown(v, width / 2, 2);  // 这里是位置显示方式,在相应的控件下显示
        listView.setOnItemClickListener(new ReportOptionClickListener(activity));
    }

}
