/*
 * Dialog for picking one value from a wheel. Its builder holds the wheel, the range and unit, and
 * the listener and selected text that PickerConfirmListener reads on save.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.quasafen.heartffrapp.view.wheelpicker.WheelPicker;

import java.util.ArrayList;
import java.util.List;

import app.listener.ValueChangeListener;

public class WheelPickerDialog extends Dialog implements  View.OnClickListener {
    public WheelPickerDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    public void onClick(View view) {
    }

    public static class WheelPickerBuilder {
        public Context context;
        /**
         * Static, so it is shared by all builders and PickerConfirmListener dismisses whichever
         * dialog was stored last.
         */
        public static WheelPickerDialog dialog;
        public WheelPicker wheelPicker;
        public TextView titleTv;
        public TextView saveBtn;
        /**
         * initItems appends and never clears the list, so a second call duplicates the entries.
         */
        public List<String> items = new ArrayList<>();
        public int minValue = 0;
        public int maxValue = 0;
        public String unit = "";
        public String selectedText;
        public int type = 0;
        public ValueChangeListener listener = null;

        public WheelPickerBuilder(Context context) {
            this.context = context;
        }

        /**
         * Only stores the range; initItems builds the list separately.
         */
        public void setRange(int minValue, int maxValue, String unit) {
            this.minValue = minValue;
            this.maxValue = maxValue;
            this.unit = unit;
        }

        /**
         * wheelPicker must already be set, since the list goes into it at the end. max is excluded
         * in both branches.
         */
        public final void initItems(int min, int max, String unit) {
            // For the unit 小时 the steps are 0.5. With min 1 and max 3 the entries are 1, 1.5, 2
            // and 2.5, each followed by the unit.
            if ("小时".equals(unit)) {
                for (float i=min; i<max; i+=0.5) {
                    String val = "" + i;
                    // Drops the float's trailing .0, so 2.0 shows as 2.
                    if (val.endsWith(".0")) {
                        val = val.substring(0, val.length() - 2);
                    }
                    this.items.add(val + unit);
                }
            } else {
                for (int i=min; i<max; i++) {
                    this.items.add(i + unit);
                }
            }
            this.wheelPicker.setData(this.items);
        }

    }
}
