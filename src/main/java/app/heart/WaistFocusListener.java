/*
 * Validates the waist entry of an EstimateFragment when its field loses focus, warning about
 * values outside 50 to 130.
 */
package app.heart;

import android.text.TextUtils;
import android.view.View;

public class WaistFocusListener implements View.OnFocusChangeListener {

    private final EstimateFragment fragment;

    public WaistFocusListener(EstimateFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // Validating on focus loss lets the user finish typing first; an empty field is left
        // alone.
        if (!hasFocus) {
            String inputWaist = fragment.waistEdit.getText().toString();
            if (!TextUtils.isEmpty(inputWaist)) {
                if (!fragment.isInRange("50", "130", inputWaist)) {
                    fragment.showErrorDialog("请您输入50-130的腰围！");
                    // Clearing the rejected value leaves the field empty for re-entry.
                    fragment.waistEdit.setText("");
                }
            }
        }
    }
}
