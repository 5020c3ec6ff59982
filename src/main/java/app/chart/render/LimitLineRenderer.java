package app.chart.render;

import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;

import common.ShapeUtils;
import components.LimitLine;
import components.XAxis;
import utils.ChartUtils;
import utils.ViewPortHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class LimitLineRenderer extends ChartRendererBase {
    public Paint linePaint;
    public Paint labelPaint;
    public XAxis axis;
    public Paint.FontMetrics fontMetrics;
    public Path path;
    public List<LimitLine> limitLines;

    public void drawLimitLine(Canvas c, float x, float y, LimitLine limit, XAxis xAxis) {
        if (limit.color == 0x112234
                || limit.color == 0x112233
                || limit.color == 0)
            return;

        int saveCount = c.save();
        int labelAlign = limit.form;
        if (labelAlign == 3)
            labelAlign = xAxis.form;
        linePaint.setColor(limit.color);
        float lineWidth = ChartUtils.convertDpToPixel((Float.isNaN(limit.size) ? xAxis.size : limit.size));
        float offset = lineWidth / 2.0f;
        int shape = ShapeUtils.ordinalOf(labelAlign);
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

            float lineSize = ChartUtils.convertDpToPixel((Float.isNaN(limit.lineWidth) ? xAxis.lineWidth : limit.lineWidth));
            DashPathEffect lineEffect = limit.dashEffect;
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
    public LimitLineRenderer(ViewPortHandler viewPortHandler, XAxis xAxis) {
        super(viewPortHandler);
        this.limitLines = new ArrayList<>(16);
        this.fontMetrics = new Paint.FontMetrics();
        this.path = new Path();
        this.axis = xAxis;
        this.labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.labelPaint.setTextSize(ChartUtils.convertDpToPixel(9.0F));
        this.labelPaint.setTextAlign(Paint.Align.LEFT);
        this.linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.linePaint.setStyle(Paint.Style.FILL);
    }
}
