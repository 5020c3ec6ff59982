/*
 * Routes clicks from ReportAdapter rows. A PRACTISE click stores the row in selectedIndex and
 * shows a popup with one delete option, anchored to the tapped view. Any other click type opens
 * ViewReportActivity for the report at that position. Taps inside the popup are passed to
 * PopupDeleteListener, which closes the popup.
 */
package app.heart;

import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import app.adapter.ReportAdapter;
import com.quasafen.heartffrapp.R;
import com.quasafen.heartffrapp.ui.ViewReportActivity;
import model.Report;

import java.util.ArrayList;
import java.util.List;

class ReportMenuListener implements ReportAdapter.ReportClickListener {
    private final ReportListFragment fragment;

    ReportMenuListener(ReportListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(View v, ReportAdapter.ReportClickType clickType, int position) {
        if (clickType == ReportAdapter.ReportClickType.PRACTISE) {
            // The row index is stored on the fragment before the popup appears, so it is already
            // set when a popup entry is tapped.
            fragment.selectedIndex = position;
            Log.i("heartffrapp_log", "showContextMenu");
            List<String> options = new ArrayList<>();
            options.add("删除");
            LayoutInflater inflater = LayoutInflater.from(fragment.requireContext());
            View popupView = inflater.inflate(R.layout.template_option_popup, null);
            ListView listView = (ListView) popupView.findViewById(R.id.opton_lv);
            ArrayAdapter<String> arrayAdapter = new ArrayAdapter(fragment.requireContext(), R.layout.my_template_option_item, R.id.template_option_tv, options);
            listView.setAdapter(arrayAdapter);
            // The popup is sized to its content. Being focusable and outside-touchable lets its
            // list take touches, and a tap outside closes it.
            PopupWindow popup = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            int[] vLocation = new int[2];
            v.getLocationInWindow(vLocation);
            int x, y = 0;
            int[] offsetLocation = new int[2];
            v.getLocationInWindow(offsetLocation);
            int vWidth = v.getWidth();
            int vHeight = v.getHeight();
            // 需要为PopupWindow设定focus
            popup.setFocusable(true);
            popup.setOutsideTouchable(true);
            popup.update();
            listView.setOnItemClickListener(new PopupDeleteListener(fragment, popup));
            // Both location arrays come from the same call on v, so their y difference is 0 and y
            // is half the height. For a 200 by 120 row, the popup opens 100 px right of and 60 px
            // below the anchor's bottom-left corner.
            x = vWidth / 2;
            y = vHeight / 2 + (vLocation[1] - offsetLocation[1]);
            popup.showAsDropDown(v, x, y);
        } else {
            // position indexes fragment.reports directly. The report id and the readOnly flag go
            // to the activity as the "id" and "bind_user" extras.
            Report report = fragment.reports.get(position);
            Intent intent = new Intent(fragment.requireContext(), ViewReportActivity.class);
            intent.putExtra("id", report.id);
            intent.putExtra("bind_user", fragment.readOnly);
            fragment.startActivity(intent);
        }
    }


}
