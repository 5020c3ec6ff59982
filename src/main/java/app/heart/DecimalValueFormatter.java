package app.heart;

import java.text.DecimalFormat;

import b2.d_2;

/**
 * Always three decimals: 0.8 shows as 0.800, 0.8236 as 0.824.
 */
public class DecimalValueFormatter extends d_2 {
	
	public DecimalValueFormatter(HeartChartFragment owner) {
	}
	
	@Override
	public String a(float value) {
		DecimalFormat mFormat = new DecimalFormat("0.000");
		return mFormat.format(value);
	}

}
