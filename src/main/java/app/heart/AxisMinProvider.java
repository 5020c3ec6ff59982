package app.heart;

/**
 * Supplies a fill limit from the chart's left axis.
 */
class AxisMinProvider implements b2.c_2 {
    private final HeartFragment chart;

    AxisMinProvider(HeartFragment chart) {
        this.chart = chart;
    }

    @Override
    public float a(e2.e_2 dataSet, d2.c_2 provider) {
        // Both arguments are ignored, so the result follows the axis and not the data set.
        return chart.lineChart.getAxisLeft().D;
    }
}
