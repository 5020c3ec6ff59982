/*
 * Checks the age field when it loses focus. A non-empty value outside 20 to 85 makes the fragment
 * show its error dialog, and the field is cleared.
 */
package app.heart;

import android.text.TextUtils;
import android.view.View;

public class AgeFocusListener implements View.OnFocusChangeListener {

    private final EstimateFragment fragment;

    public AgeFocusListener(EstimateFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (!hasFocus) {
            String inputAge = fragment.ageEdit.getText().toString();
            if (!TextUtils.isEmpty(inputAge)) {
                // Bounds are inclusive, so 20 and 85 pass and 19.5 fails.
                if (!fragment.isInRange("20", "85", inputAge)) {
                    fragment.showErrorDialog("请您输入20-85的年龄！");
                    fragment.ageEdit.setText("");
                }
            }
        }
    }

}
