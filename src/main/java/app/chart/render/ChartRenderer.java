/*
 * Base renderer holding the animator and the paints chart renderers share for fills, value text
 * and highlight strokes, each given defaults in the constructor. Subclasses implement the abstract
 * buffer and drawing steps and can restyle value text per data set through applyValueStyle.
 */
package app.chart.render;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.github.mikephil.charting.animation.ChartAnimator;
import app.chart.data.ChartDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.dataprovider.ChartInterface;
import com.github.mikephil.charting.renderer.Renderer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

public abstract class ChartRenderer extends Renderer {
    public ChartAnimator animator;
    public Paint valuePaint;
    public Paint fillPaint;
    public Paint highlightPaint;

    public boolean isWithinVisibleCount(ChartInterface chart) {
        // True when the data holds fewer entries than the max visible count times the horizontal
        // zoom: with a count of 100 and scaleX 2, up to 199 entries pass.
        return chart.getData().getEntryCount() < chart.getMaxVisibleCount() * mViewPortHandler.getScaleX();
    }

    public ChartRenderer(ChartAnimator c, ViewPortHandler vh) {
        super(vh);

        animator = c;
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setStyle(Paint.Style.FILL);
        new Paint(Paint.DITHER_FLAG);
        valuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        valuePaint.setColor(Color.rgb(63, 63, 63));
        valuePaint.setTextAlign(Paint.Align.CENTER);
        // Default value text is 9 dp converted to pixels, until applyValueStyle replaces it with a
        // set's own size.
        valuePaint.setTextSize(Utils.convertDpToPixel(9.0F));
        highlightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        highlightPaint.setStyle(Paint.Style.STROKE);
        highlightPaint.setStrokeWidth(2.0F);
        highlightPaint.setColor(Color.rgb(255, 187, 115));
    }

    /**
     * Changes the one shared valuePaint, so the typeface and size of the last set applied carry
     * over to whatever text is drawn next.
     */
    public void applyValueStyle(ChartDataSet set) {
        valuePaint.setTypeface(set.getTypeface());
        valuePaint.setTextSize(set.getValueTextSize());
    }

    public abstract void initBuffers();

    public abstract void drawData(Canvas c);

    public abstract void drawValues(Canvas c);

    public abstract void drawHighlighted(Canvas c, Highlight[] indices);

    public abstract void drawExtras(Canvas c);
}
