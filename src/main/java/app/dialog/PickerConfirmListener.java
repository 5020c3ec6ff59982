/*
 * Confirm handler for the wheel picker dialog. It takes the wheel's current item and writes it
 * into one field and text view of the callback's fragment, chosen by the callback index, and
 * colours the text by a range. It then closes the dialog.
 */
package app.dialog;

import android.view.View;

import com.quasafen.heartffrapp.R;

import app.heart.IndexedCallback;

public class PickerConfirmListener implements View.OnClickListener {
    public final WheelPickerDialog.WheelPickerBuilder builder;

    public PickerConfirmListener(WheelPickerDialog.WheelPickerBuilder builder) {
        this.builder = builder;
    }

    @Override
    public void onClick(View v) {
        // The wheel's current item is the selection. Nothing is applied without a listener. The
        // dialog closes either way.
        this.builder.selectedText = this.builder.items.get(this.builder.wheelPicker.getCurrentItemPosition());
        // The listener must be an IndexedCallback or the casts below throw, and the item must be
        // plain digits or Integer.valueOf throws NumberFormatException.
        if (this.builder.listener != null && this.builder.selectedText != null) {
            // Index 0 is the heart value. 60 to 100 inclusive shows green and anything else shows
            // color3, so 59 and 101 show color3.
            if (((IndexedCallback) this.builder.listener).index == 0) {
                ((IndexedCallback)builder.listener).fragment.heartTv.setText(builder.selectedText);
                ((IndexedCallback)builder.listener).fragment.userHeart = Integer.valueOf(builder.selectedText);
                if ((((IndexedCallback)builder.listener).fragment.userHeart > 100) || (((IndexedCallback)builder.listener).fragment.userHeart < 60)) {
                    ((IndexedCallback)builder.listener).fragment.heartTv.setTextColor(((IndexedCallback)builder.listener).fragment.getResources().getColor(R.color.color3, null));
                } else {
                    ((IndexedCallback)builder.listener).fragment.heartTv.setTextColor(((IndexedCallback)builder.listener).fragment.getResources().getColor(R.color.green, null));
                }
                // Only this branch recomputes the FFR from the new heart value and updates the
                // dashboard and the FFR text.
                double ffr = ((IndexedCallback)builder.listener).fragment.calcFfr(((IndexedCallback)builder.listener).fragment.userHeart);
                ((IndexedCallback)builder.listener).fragment.dashboardView.setRealTimeValue((float)ffr);
                ((IndexedCallback)builder.listener).fragment.setFfrText(ffr);
            } else if (((IndexedCallback) this.builder.listener).index == 1) {
                ((IndexedCallback)builder.listener).fragment.gaoyaTv.setText(builder.selectedText);
                ((IndexedCallback)builder.listener).fragment.userGaoya = Integer.valueOf(builder.selectedText);
                // Index 1 is gaoya. 90 to 139 inclusive shows green and anything else shows
                // color3.
                if ((((IndexedCallback)builder.listener).fragment.userGaoya > 139) || (((IndexedCallback)builder.listener).fragment.userGaoya < 90)) {
                    ((IndexedCallback)builder.listener).fragment.gaoyaTv.setTextColor(((IndexedCallback)builder.listener).fragment.getResources().getColor(R.color.color3, null));
                } else {
                    ((IndexedCallback)builder.listener).fragment.gaoyaTv.setTextColor(((IndexedCallback)builder.listener).fragment.getResources().getColor(R.color.green, null));
                }
            } else if  (((IndexedCallback) this.builder.listener).index == 2) {
                ((IndexedCallback)builder.listener).fragment.diyaTv.setText(builder.selectedText);
                ((IndexedCallback)builder.listener).fragment.userDiya = Integer.valueOf(builder.selectedText);
                // Index 2 is diya. 60 to 89 inclusive shows green and anything else shows color3;
                // any other index changes nothing.
                if ((((IndexedCallback)builder.listener).fragment.userDiya > 89) || (((IndexedCallback)builder.listener).fragment.userDiya < 60)) {
                    ((IndexedCallback)builder.listener).fragment.diyaTv.setTextColor(((IndexedCallback)builder.listener).fragment.getResources().getColor(R.color.color3, null));
                } else {
                    ((IndexedCallback)builder.listener).fragment.diyaTv.setTextColor(((IndexedCallback)builder.listener).fragment.getResources().getColor(R.color.green, null));
                }
            }
        }
        // Runs whether or not a listener was set.
        this.builder.dialog.dismiss();
    }
}
