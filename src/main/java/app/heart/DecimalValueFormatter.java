/*
 * Value formatter that prints each chart value with pattern 0.000, so 0.8 is shown as 0.800.
 */
package app.heart;

import java.text.DecimalFormat;

import com.github.mikephil.charting.formatter.ValueFormatter;

public class DecimalValueFormatter extends ValueFormatter {
	
	public DecimalValueFormatter(HeartChartFragment owner) {
	}
	
	@Override
	public String getFormattedValue(float value) {
		DecimalFormat mFormat = new DecimalFormat("0.000");
		return mFormat.format(value);
	}

}
