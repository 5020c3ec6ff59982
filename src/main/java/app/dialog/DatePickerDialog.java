/*
 * Builds a centred dialog holding a wheel date picker and a save button. show creates the dialog,
 * presets the wheels and attaches a DatePickerConfirmListener that reads the picked date back
 * through this builder's fields.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.quasafen.heartffrapp.R;
import com.quasafen.heartffrapp.view.wheelpicker.widgets.WheelDatePicker;

import java.util.ArrayList;

import app.listener.DateSetListener;

public class DatePickerDialog extends Dialog implements View.OnClickListener {
    public DatePickerDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    public void onClick(View v) {
    }

    public static class DatePickerBuilder {
        public Context context;
        /**
         * Static, so it is shared by every builder and replaced each time show runs, even though
         * show reaches it through this.
         */
        public static DatePickerDialog dialog;
        public WheelDatePicker datePicker;
        public TextView saveButton;
        public int selectedYear = 0;
        public int selectedMonth = 0;
        public int selectedDay = 0;
        /**
         * Set by show; DatePickerConfirmListener skips the callback while it is null.
         */
        public DateSetListener listener = null;

        public DatePickerBuilder(Context context) {
            // allocated but never used
            new ArrayList<>();
            this.context = context;
        }

        /**
         * Creates and configures the dialog and returns it without displaying it; the caller must
         * show it.
         */
        public DatePickerDialog show(DateSetListener listener, int selectedYear, int selectedMonth, int selectedDay) {
            this.selectedYear = selectedYear;
            this.selectedMonth = selectedMonth;
            this.selectedDay = selectedDay;
            this.dialog = null;
            this.listener = listener;

            LayoutInflater inflater = (LayoutInflater)
                    context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            this.dialog = new DatePickerDialog(context, R.style.Dialog);
            this.dialog.setCanceledOnTouchOutside(false);
            //点击外部不可关闭
            this.dialog.setCancelable(true);
            View layout = inflater.inflate(R.layout.pickerview_date, null);
            this.datePicker = layout.findViewById(R.id.wp);
            this.saveButton = layout.findViewById(R.id.save_btn);
            // The wheels start at the given date; the selected fields above keep the same values.
            this.datePicker.setSelectedYear(selectedYear);
            this.datePicker.setSelectedMonth(selectedMonth);
            this.datePicker.setSelectedDay(selectedDay);
            // The listener holds this builder, so on click it reads the wheel as it is then, not
            // the preset date.
            this.saveButton.setOnClickListener(new DatePickerConfirmListener(this));
            this.dialog.setContentView(layout);
            WindowManager.LayoutParams layoutParams = this.dialog.getWindow().getAttributes();
            layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.gravity = Gravity.CENTER;
            this.dialog.getWindow().setAttributes(layoutParams);
            return this.dialog;
        }
    }
}
