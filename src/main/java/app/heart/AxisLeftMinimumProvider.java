/*
 * Fill formatter that makes a line data set's filled area reach down to the left-axis minimum of
 * owner.chart. The minimum is read on every call, so the fill follows the axis when it is
 * rescaled.
 */
package app.heart;

import com.github.mikephil.charting.formatter.IFillFormatter;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

public class AxisLeftMinimumProvider implements IFillFormatter {
	
	public final HeartChartFragment owner;
	
	public AxisLeftMinimumProvider(HeartChartFragment owner) {
		this.owner = owner;
	}
	
	@Override
	public float getFillLinePosition(ILineDataSet dataSet, LineDataProvider dataProvider) {
		return owner.chart.getAxisLeft().mAxisMinimum;
	}

}
