/*
 * When the systolic field loses focus, a non-empty value that the owner's isInRange places outside
 * 70 to 200 brings up an error dialog and clears the field. Empty input is left alone.
 */
package app.heart;

import android.text.TextUtils;
import android.view.View;

class SystolicFocusListener implements View.OnFocusChangeListener {
    private final EstimateFragment owner;

    SystolicFocusListener(EstimateFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (!hasFocus) {
            String inputPressure = owner.pressureEdit.getText().toString();
            if (!TextUtils.isEmpty(inputPressure) && !owner.isInRange("70", "200", inputPressure)) {
                owner.showErrorDialog("请您输入70-200的收缩压！");
                owner.pressureEdit.setText("");
            }
        }
    }
}
