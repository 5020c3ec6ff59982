/*
 * Dispatches a picture action from a report item. Taking a photo opens the camera, adding a
 * picture builds a popup listing the activity's type labels, and viewing opens a preview screen
 * for the given URI. The chosen type is stored on the activity first, so later handlers such as
 * AddReportTypeListener2 read it from there.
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
import listener.PicActionListener;
import action.PicAction;

import com.quasafen.heartffrapp.R;
import com.quasafen.heartffrapp.ui.PreviewPicActivity;
import com.quasafen.heartffrapp.ui.UploadReportActivity;

import java.util.ArrayList;

public class PicOptionListener2 implements PicActionListener {
    public final UploadReportActivity activity;

    public PicOptionListener2(UploadReportActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAction(int index, String type, PicAction action, ImageView imageView, Uri uri) {
        // Set before any branch, so the type is recorded even for an action that matches none of
        // the three.
        activity.reportType = type;
        if (action == PicAction.TAKE_PIC) {
            UploadReportActivity.gotoCamera(activity);
        } else if (action == PicAction.ADD_PIC) {
            Log.i("heartffrapp_log", "showPicOptionMenu");
            activity.pathList = null;
            // A fresh list on each call, filled by resolving typeLabelIds in order, so popup row i
            // shows the label for typeLabelIds[i].
            activity.pathList = new ArrayList<String>();
            for (int i = 0; i < activity.typeLabelIds.length; i++) {
                activity.pathList.add(activity.getString(activity.typeLabelIds[i]));
            }
            activity.popupView = LayoutInflater.from(activity.getApplicationContext()).inflate(R.layout.choice_pic_option_popup, null);
            ListView lv = activity.popupView.findViewById(R.id.opton_lv);
            ChoicePicAdapter mAdapter = new ChoicePicAdapter(activity.getApplicationContext(), activity.pathList, activity.emptyClickListener);
            lv.setAdapter(mAdapter);
            // The window is kept on the activity so DismissDialogListener and
            // AddReportTypeListener2 can close it; focusable and outside-touchable let a tap
            // outside the popup close it.
            activity.typePopup = new PopupWindow(activity.popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            activity.typePopup.setFocusable(true);
            activity.typePopup.setOutsideTouchable(true);
            activity.typePopup.update();
            imageView.getLocationInWindow(new int[2]); //获取在当前窗口内的绝对坐标
            imageView.getLocationInWindow(new int[2]); //获取在当前窗口内的绝对坐标
            int xoff = imageView.getWidth();
            int yoff = imageView.getHeight();
            // Drops the popup below the image, shifted right by half its width and down 2 pixels;
            // for an image 120 pixels wide the popup starts 60 pixels in.
            activity.typePopup.showAsDropDown(imageView, xoff / 2, 2);
            // Row clicks in the popup go to TemplateOptionClickListener with this activity.
            lv.setOnItemClickListener(new TemplateOptionClickListener(activity));
        } else if (action == PicAction.VIEW_PIC) {
            Log.i("heartffrapp_log", "" + uri);
            // The URI travels as the intent's data to the preview screen.
            Intent intent = new Intent(activity, PreviewPicActivity.class);
            intent.setData(uri);
            activity.startActivity(intent);
        }
    }
}
