/*
 * Handles taps on estimate list items. The option icon opens a one-entry popup for deleting, and
 * any other view opens EstimateResultActivity for that estimate. The tapped position is stored on
 * the fragment, so DeleteConfirmListener can read it after the popup and the dialog.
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

import com.quasafen.heartffrapp.R;
import com.quasafen.heartffrapp.ui.EstimateResultActivity;

import app.adapter.EstimateAdapter;
import app.adapter.ReportAdapter;
import app.model.EstimateRecord;

import java.util.ArrayList;

public class ResultOptionClickListener implements EstimateAdapter.EstimateClickListener {

    private final UserEstimateFragment fragment;

    public ResultOptionClickListener(UserEstimateFragment fragment) {
        this.fragment = fragment;
    }


    @Override
    public void onItemClick(View view, ReportAdapter.ReportClickType type, int position) {
        // The type argument is not used; only which view was tapped decides the action.
        if(view.getId() == R.id.option_iv){
            fragment.selectedIndex = position;
            showContextMenu(view);
        } else {
            EstimateRecord item = fragment.estimates.get(position);
            startEstimateResultActivity(item.id);
        }
    }

    private void showContextMenu(final View v) {
        Log.i("heartffrapp_log", "showContextMenu");
        final ArrayList<String> options = new ArrayList<>();
        // The single entry sits at position 0, the only position DeleteOptionItemListener acts on.
        options.add("删除");
        final View realOptionView = LayoutInflater.from(fragment.requireContext()).inflate(R.layout.template_option_popup, null);
        ListView optionList = (ListView) realOptionView.findViewById(R.id.opton_lv);

        ArrayAdapter<String> adapter = new ArrayAdapter<>(fragment.requireContext(),
                R.layout.my_template_option_item, R.id.template_option_tv, options);
        optionList.setAdapter(adapter);
        final PopupWindow optionPop = new PopupWindow(realOptionView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        int windowPos[] = new int[2];
        int anchorLoc[] = new int[2];
        // Both arrays come from the same call, so windowPos[1] - anchorLoc[1] is 0. The drop-down
        // therefore sits anchorWidth/2 right of and anchorHeight/2 below the anchor's bottom-left
        // corner. A 48 by 48 icon gives offsets of 24 and 24.
        v.getLocationInWindow(windowPos);
        v.getLocationInWindow(anchorLoc);
        int anchorHeight = v.getHeight();
        int anchorWidth = v.getWidth();
        optionPop.setFocusable(true);
        optionPop.setOutsideTouchable(true);
        optionPop.update();
        // The listener gets the popup so it can dismiss it before opening the confirm dialog.
        optionList.setOnItemClickListener(new DeleteOptionItemListener(fragment, optionPop));
        optionPop.showAsDropDown(v, anchorWidth / 2, windowPos[1] + anchorHeight / 2 - anchorLoc[1]);
    }

    private void startEstimateResultActivity(int recId){
        Log.i("heartffrapp_log", "startEstimateResultActivity");
        Intent intent = new Intent(fragment.requireContext(), EstimateResultActivity.class);
        // The record id goes under the same "id" key that handleMessage uses for the row id.
        intent.putExtra("id", recId);
        fragment.startActivity(intent);
    }
}
