/*
 * Draws the small colour shapes shown beside legend labels in a chart. The constructor sets up a
 * label paint, a shape paint and a reusable path. Each call to drawForm then restyles the shared
 * linePaint for one entry and draws a circle, a square or a horizontal line that begins at x and
 * is centred vertically on y. Because drawForm changes the shared paint and path on every call,
 * concurrent calls would interfere with each other.
 */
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

public class LegendRenderer extends Renderer {
    public Paint linePaint;
    public Paint labelPaint;
    public Legend legend;
    public Paint.FontMetrics fontMetrics;
    public Path path;
    public List<LegendEntry> entries;

    public void drawForm(Canvas c, float x, float y, LegendEntry entry, Legend legend) {
        // An entry whose form colour is zero or one of these two values returns here and draws
        // nothing.
        if (entry.formColor == 0x112234
                || entry.formColor == 0x112233
                || entry.formColor == 0)
            return;

        // Paired with restoreToCount at the end, so the canvas save stack stays balanced.
        int saveCount = c.save();
        Legend.LegendForm form = entry.form;
        if (form == Legend.LegendForm.DEFAULT)
            form = legend.getForm();
        linePaint.setColor(entry.formColor);
        // A NaN size falls back to the legend's size before the dp-to-pixel conversion. For
        // example, 8 dp at density 2 gives lineWidth 16 and offset 8.
        float lineWidth = Utils.convertDpToPixel((Float.isNaN(entry.formSize) ? legend.getFormSize() : entry.formSize));
        float offset = lineWidth / 2.0f;
        // The branches below test ordinal positions, so reordering the enum would change which
        // shape is drawn.
        int shape = form.ordinal();
        if (shape == 2 ||
                shape == 4
        ) {

            linePaint.setStyle(Paint.Style.FILL);
            // Centring at x + offset with radius offset makes the circle's left edge sit at x.
            c.drawCircle(x + offset, y, offset, linePaint);
        }
        else if (shape == 3) {

            linePaint.setStyle(Paint.Style.FILL);
            c.drawRect(x, y - offset, x + lineWidth, y + offset, linePaint);
        }
        else if (shape == 5) {

            float lineSize = Utils.convertDpToPixel((Float.isNaN(entry.formLineWidth) ? legend.getFormLineWidth() : entry.formLineWidth));
            DashPathEffect lineEffect = entry.formLineDashEffect;
            if (lineEffect == null) {
                Objects.requireNonNull(legend);
                lineEffect = null;
            }

            // Stroke width and path effect stay on the shared paint after this call.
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
    public LegendRenderer(ViewPortHandler viewPortHandler, Legend legend) {
        super(viewPortHandler);
        this.entries = new ArrayList<>(16);
        this.fontMetrics = new Paint.FontMetrics();
        this.path = new Path();
        this.legend = legend;
        this.labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Labels use 9 dp text, drawn left-aligned from the given x.
        this.labelPaint.setTextSize(Utils.convertDpToPixel(9.0F));
        this.labelPaint.setTextAlign(Paint.Align.LEFT);
        this.linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.linePaint.setStyle(Paint.Style.FILL);
    }
}
