/*
 * Formats chart axis values with at most one decimal place and no trailing zero; for example, 2.0
 * shows as "2" and 3.5 as "3.5".
 */
package app.ui.listener;

import com.github.mikephil.charting.formatter.ValueFormatter;

import com.quasafen.heartffrapp.ui.LineChartActivity1;

import java.text.DecimalFormat;

public class DecimalAxisFormatter extends ValueFormatter {

    public DecimalAxisFormatter(LineChartActivity1 activity) {
    }

    //最多保留一位小数
    @Override
    public String getFormattedValue(float v) {
        return new DecimalFormat("#.#").format(v);
    }
}
