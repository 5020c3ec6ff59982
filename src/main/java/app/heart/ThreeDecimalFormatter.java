/*
 * Formats chart values with exactly three decimals, building a new DecimalFormat for each call;
 * 0.8 becomes 0.800 and 0.81249 becomes 0.812.
 */
package app.heart;

import com.github.mikephil.charting.formatter.ValueFormatter;

import java.text.DecimalFormat;

class ThreeDecimalFormatter extends ValueFormatter {

    ThreeDecimalFormatter(HeartFragment fragment) {
    }

    @Override
    public String getFormattedValue(float value) {
        DecimalFormat mFormat = new DecimalFormat("0.000");
        return mFormat.format(value);
    }
}
