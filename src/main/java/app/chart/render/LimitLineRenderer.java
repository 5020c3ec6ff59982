package app.chart.render;

import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LegendEntry;
import com.github.mikephil.charting.renderer.Renderer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class LimitLineRenderer extends Renderer {
    public Paint linePaint;
    public Paint labelPaint;
    public Legend axis;
    public Paint.FontMetrics fontMetrics;
    public Path path;
    public List<LegendEntry> limitLines;

    public void drawLimitLine(Canvas c, float x, float y, LegendEntry limit, Legend xAxis) {
        if (limit.formColor == 0x112234
                || limit.formColor == 0x112233
                || limit.formColor == 0)
            return;

        int saveCount = c.save();
        Legend.LegendForm labelAlign = limit.form;
        if (labelAlign == Legend.LegendForm.DEFAULT)
            labelAlign = xAxis.getForm();
        linePaint.setColor(limit.formColor);
        float lineWidth = Utils.convertDpToPixel((Float.isNaN(limit.formSize) ? xAxis.getFormSize() : limit.formSize));
        float offset = lineWidth / 2.0f;
        int shape = labelAlign.ordinal();
        if (shape == 2 ||
                shape == 4
        ) {

            linePaint.setStyle(Paint.Style.FILL);
            c.drawCircle(x + offset, y, offset, linePaint);
        }
        else if (shape == 3) {

            linePaint.setStyle(Paint.Style.FILL);
            c.drawRect(x, y - offset, x + lineWidth, y + offset, linePaint);
        }
        else if (shape == 5) {

            float lineSize = Utils.convertDpToPixel((Float.isNaN(limit.formLineWidth) ? xAxis.getFormLineWidth() : limit.formLineWidth));
            DashPathEffect lineEffect = limit.formLineDashEffect;
            if (lineEffect == null) {
                Objects.requireNonNull(xAxis);
                lineEffect = null;
            }

            this.linePaint.setStyle(Paint.Style.STROKE);
            this.linePaint.setStrokeWidth(lineSize);
            this.linePaint.setPathEffect(lineEffect);
            this.path.reset();
            this.path.moveTo(x, y);
            this.path.lineTo(x + lineWidth, y);
            c.drawPath(this.path, this.linePaint);
        }
        c.restoreToCount(saveCount);
    }
    public LimitLineRenderer(ViewPortHandler viewPortHandler, Legend xAxis) {
        super(viewPortHandler);
        this.limitLines = new ArrayList<>(16);
        this.fontMetrics = new Paint.FontMetrics();
        this.path = new Path();
        this.axis = xAxis;
        this.labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.labelPaint.setTextSize(Utils.convertDpToPixel(9.0F));
        this.labelPaint.setTextAlign(Paint.Align.LEFT);
        this.linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.linePaint.setStyle(Paint.Style.FILL);
    }
}
