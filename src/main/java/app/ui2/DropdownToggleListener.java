/*
 * Opens or closes a dropdown of checkbox items under a CheckboxListView on each click. The
 * PopupWindow is stored on the list view itself, so whether that field is null decides if a click
 * opens or closes it. Each open builds a new popup, list and adapter from the view's current items
 * and selected values, so a changed item list shows up on the next open.
 */
package app.ui2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.quasafen.heartffrapp.R;
import com.quasafen.heartffrapp.view.CheckboxItemClickListener;
import com.quasafen.heartffrapp.view.CheckboxListView;

public class DropdownToggleListener implements View.OnClickListener {
    public final CheckboxListView checkboxList;

    public DropdownToggleListener(CheckboxListView cl) {
        checkboxList = cl;
    }

    @Override
    public void onClick(View v) {
        if (checkboxList.popupWindow == null) {
            LayoutInflater layoutInflater
                    = (LayoutInflater) checkboxList.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflating with a null parent leaves the layout without parent layout params; the
            // PopupWindow gives it WRAP_CONTENT size instead.
            View popupView = layoutInflater.inflate(R.layout.dialog_checkbox_dropdownlist_popupwindow, null, false);
            ListView listView = popupView.findViewById(R.id.listView);
            CheckboxListView.CheckboxAdapter adapter = new CheckboxListView.CheckboxAdapter(checkboxList.getContext(),
                    checkboxList.items, checkboxList.selectedValues);
            listView.setAdapter(adapter);
            checkboxList.popupWindow = new PopupWindow(
                    popupView, ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            checkboxList.popupWindow.setBackgroundDrawable(checkboxList.getResources().getDrawable(R.color.white));

            // Dismiss the PopupWindow when touched outside
            checkboxList.popupWindow.setOutsideTouchable(true);

            // The PopupWindow is displayed right under the checkbox list view
            checkboxList.popupWindow.showAsDropDown(checkboxList, 0, 10);
            // The item click handler gets the list view rather than the popup, so it works on the
            // shared items and selected values.
            listView.setOnItemClickListener(new CheckboxItemClickListener(checkboxList));
        } else {
            checkboxList.popupWindow.dismiss();
            // Clearing the field after dismiss makes the next click take the open branch and build
            // a fresh popup.
            checkboxList.popupWindow = null;
        }
    }
}
