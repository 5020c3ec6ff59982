/*
 * When the diastolic field loses focus, a non-empty value that the owner's isInRange places
 * outside 40 to 140 raises an error dialog and clears the field. Empty input is left as it is.
 */
package app.heart;

import android.text.TextUtils;
import android.view.View;

class DiastolicFocusListener implements View.OnFocusChangeListener {
    private final EstimateFragment owner;

    DiastolicFocusListener(EstimateFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (!hasFocus) {
            String inputDiastolic = owner.diastolicEdit.getText().toString();
            if (!TextUtils.isEmpty(inputDiastolic) && !owner.isInRange("40", "140", inputDiastolic)) {
                owner.showErrorDialog("请您输入40-140的舒张压！");
                owner.diastolicEdit.setText("");
            }
        }
    }
}
