/*
 * Responds to taps on estimate list rows. A tap on the option icon saves the row position and
 * drops a one-item popup menu from the icon. A tap anywhere else opens the result screen for that
 * estimate's id. From the menu, EstimateDeleteOptionListener asks for confirmation, and
 * ConfirmEstimateDeleteListener then deletes the row at the saved position.
 */
package app.ui.listener;

import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import app.adapter.EstimateAdapter;
import app.adapter.ReportAdapter;
import app.model.EstimateRecord;

import com.quasafen.heartffrapp.R;
import com.quasafen.heartffrapp.ui.EstimateListActivity;
import com.quasafen.heartffrapp.ui.EstimateResultActivity;

import java.util.ArrayList;

public class EstimateItemListener implements EstimateAdapter.EstimateClickListener {
    public final EstimateListActivity activity;

    public EstimateItemListener(EstimateListActivity activity) {
        this.activity = activity;

    }

    @Override
    public void onItemClick(View view, ReportAdapter.ReportClickType clickType, int pos) {
        // Any view other than option_iv opens the row.
        if(view.getId() != R.id.option_iv) {
            EstimateRecord estimate = activity.estimates.get(pos);
            // The receiving screen must read it as an int extra.
            int id = estimate.id;
            Log.i("heartffrapp_log", "startEstimateResultActivity");
            Intent intent = new Intent(activity, EstimateResultActivity.class);
            intent.putExtra("id", id);
            activity.startActivity(intent);
        } else {
            //记录选中的位置
            activity.selectedPosition = pos;
            Log.i("heartffrapp_log", "showContextMenu");
            // The menu holds one entry, so the option listener acts only on position 0.
            ArrayList<String> itemTitles = new ArrayList<>();
            itemTitles.add("删除");
            View popupView = LayoutInflater.from(activity).inflate(R.layout.template_option_popup, null);
            ListView listView = popupView.findViewById(R.id.opton_lv);
            listView.setAdapter(new ArrayAdapter<>(activity, R.layout.my_template_option_item, R.id.template_option_tv, itemTitles));
            PopupWindow popupWindow = new PopupWindow(
                    popupView,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            int[] parentLoc = new int[2];
            // Both location arrays come from the same view, so their vertical difference is 0 and
            // the popup's y offset comes to height / 2.
            view.getLocationInWindow(parentLoc);
            int[] popupXyPos = new int[2];
            view.getLocationInWindow(popupXyPos);
            int width = view.getWidth();
            int height = view.getHeight();
            // Because the popup is both focusable and outside-touchable, a touch outside it
            // dismisses it.
            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(true);
            popupWindow.update();
            // The listener gets this popup so it can dismiss it when an entry is tapped.
            listView.setOnItemClickListener(new EstimateDeleteOptionListener(activity, popupWindow));
            // 这里是位置显示方式,在相应的控件下显示
            popupWindow.showAsDropDown(view, width / 2, height / 2 + parentLoc[1] - popupXyPos[1]);
        }

    }
}
