package app.ui.listener;

import com.quasafen.heartffrapp.ui.LineChartActivity1;

public class LeftAxisMinimumProvider implements b2.c_2 {
    public final LineChartActivity1 activity;

    public LeftAxisMinimumProvider(LineChartActivity1 activity) {
        this.activity = activity;
    }

    @Override
    public float a(e2.e_2 target, d2.c_2 targetAxis) {
        // Both arguments are ignored. The value always comes from the chart's left axis.
        return activity.chart.getAxisLeft().D;
    }
}
