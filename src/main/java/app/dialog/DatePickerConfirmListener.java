/*
 * Save-button handler for the date picker. It passes the wheel's current year, month and day to
 * the builder's listener, if one is set, then always dismisses the builder's dialog.
 */
package app.dialog;

import android.view.View;

public class DatePickerConfirmListener implements View.OnClickListener {

    public final DatePickerDialog.DatePickerBuilder builder;

    public DatePickerConfirmListener(DatePickerDialog.DatePickerBuilder builder) {
        this.builder = builder;
    }

    @Override
    public void onClick(View v) {
        if (this.builder.listener != null) {
            this.builder.listener.onDateSet(this.builder.datePicker.getCurrentYear(),
                    this.builder.datePicker.getCurrentMonth(), this.builder.datePicker.getCurrentDay()
            );
        }
        this.builder.dialog.dismiss();
    }

}
