/*
 * Handles a row tap in a CheckboxListView by flipping that row's checkbox, saving its new state in
 * the adapter's shared map and adjusting the list's selected count. It then rebuilds the list of
 * checked item values and, when a select listener is set, passes them and their comma-joined text
 * to the estimate fragment. Finally it shows the checked options, comma-joined, in the list's text
 * view.
 */
package com.quasafen.heartffrapp.view;

import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;
import java.util.HashMap;

import app.heart.EstimateFragment;
import app.heart.EstimateSelectListener;

import app.listener.OnItemSelectListener;

public class CheckboxItemClickListener implements AdapterView.OnItemClickListener {

    /**
     * The list whose counter, selections, listener and text view each tap updates.
     */
    public final CheckboxListView listView;

    public CheckboxItemClickListener(CheckboxListView view) {
        this.listView = view;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        CheckboxListView.CheckboxAdapter.ViewHolder tag = (CheckboxListView.CheckboxAdapter.ViewHolder) view.getTag();
        // Toggling first means the stored state and the counter step below both read the new
        // checked value.
        tag.checkBox.toggle();
        // isSelected is static, so every list shares it.
        CheckboxListView.CheckboxAdapter.isSelected.put(Integer.valueOf(position), Boolean.valueOf(tag.checkBox.isChecked()));
        // The counter moves one step per tap, so checking two rows and then unchecking one leaves
        // it one higher than before.
        if (tag.checkBox.isChecked()) {
            listView.selectedIndex++;
        } else {
            listView.selectedIndex--;
        }
        // Collect the values of all checked rows
        HashMap<Integer, Boolean> states = CheckboxListView.CheckboxAdapter.isSelected;
        ArrayList<String> selected = new ArrayList<>();
        // Reads keys 0 to size-1, so this relies on the map holding an entry for each row index
        // from zero up.
        for (int i = 0; i < states.size(); i++) {
            if (states.get(i).booleanValue()) {
                selected.add(listView.items.get(i));
            }
        }
        listView.selectedValues = selected;
        OnItemSelectListener listener = listView.selectItemListener;
        if (listener != null) {
            // Hand the selection and its comma-joined form to the fragment
            ArrayList<String> selectedValues = listView.selectedValues;
            // The listener is cast to EstimateSelectListener to reach the fragment it holds.
            EstimateFragment fragment = ((EstimateSelectListener) listener).fragment;
            fragment.selectedStatusList = selectedValues;
            // ["a","b"] gives "a,b"; with nothing checked statusText stays null.
            String joined = null;
            for (int i = 0; i < selectedValues.size(); i++) {
                if (joined == null) {
                    joined = selectedValues.get(i);
                } else {
                    joined += "," + selectedValues.get(i);
                }
            }
            fragment.statusText = joined;
        }
        HashMap<Integer, Boolean> checkedStates = CheckboxListView.CheckboxAdapter.isSelected;
        String content = null;
        // options must share row order with items and isSelected.
        for (int i = 0; i < checkedStates.size(); i++) {
            if (checkedStates.get(i).booleanValue()) {
                if (content == null) {
                    content = listView.options[i];
                } else {
                    content += "," + listView.options[i];
                }
            }
        }
        // When no row is checked, content stays null and the fixed prompt string is shown.
        listView.selectTextView.setText(content == null ? "选择症状" : content);
    }
}
