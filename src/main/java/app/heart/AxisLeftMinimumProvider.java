package app.heart;

/**
 * Reads the left axis on every call, so later axis changes are picked up.
 */
public class AxisLeftMinimumProvider implements b2.c_2 {
	
	public final HeartChartFragment owner;
	
	public AxisLeftMinimumProvider(HeartChartFragment owner) {
		this.owner = owner;
	}
	
	@Override
	public float a(e2.e_2 dataSet, d2.c_2 dataProvider) {
		return owner.chart.getAxisLeft().D;
	}

}
