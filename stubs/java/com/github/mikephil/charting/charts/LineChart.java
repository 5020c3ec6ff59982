// Stand-in for MPAndroidChart v3.1.0 (com.github.PhilJay:MPAndroidChart, not served here): only the members this project calls.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;

import java.text.DecimalFormat;

/**
 * Draws plain lines: y labels and grid, x labels from the x axis formatter at whole x, dashed limit
 * lines, the fill down to the fill formatter's position, the line, circles and value texts, a
 * one-line legend, and on a tap the nearest point's highlight and marker. No zoom, drag or
 * animation; the no-data text also shows for data without entries.
 */
public class LineChart extends Chart implements LineDataProvider {
    protected YAxis mAxisLeft = new YAxis(YAxis.AxisDependency.LEFT);
    /**
     * Only feeds getYChartMin and getYChartMax; its labels and grid are never drawn, while the
     * library draws an enabled right axis.
     */
    protected YAxis mAxisRight = new YAxis(YAxis.AxisDependency.RIGHT);
    protected LineData mData;
    protected Transformer mTransformer = new Transformer(mViewPortHandler);
    private float mVisibleXRangeMinimum, mVisibleXRangeMaximum;
    private Highlight mHighlight;
    private Entry mHighlightEntry;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();

    public LineChart(Context context) { super(context); }
    public LineChart(Context context, AttributeSet attrs) { super(context, attrs); }
    public LineChart(Context context, AttributeSet attrs, int defStyle) { super(context, attrs, defStyle); }

    public YAxis getAxisLeft() { return mAxisLeft; }
    public YAxis getAxisRight() { return mAxisRight; }
    public LineData getData() { return mData; }
    public LineData getLineData() { return mData; }

    public void setData(LineData data) {
        mData = data;
        mHighlight = null;
        notifyDataSetChanged();
    }

    /** Recomputes the axis ranges from the data; custom axis bounds stay. */
    public void notifyDataSetChanged() {
        if (mData == null) return;
        mData.notifyDataChanged();
        boolean empty = mData.getEntryCount() == 0;
        mXAxis.calculate(empty ? 0f : mData.getXMin(), empty ? 0f : mData.getXMax());
        mAxisLeft.calculate(empty ? 0f : mData.getYMin(), empty ? 0f : mData.getYMax());
        mAxisRight.calculate(empty ? 0f : mData.getYMin(), empty ? 0f : mData.getYMax());
        mHighlight = null;
        invalidate();
    }

    public void setVisibleXRange(float minXRange, float maxXRange) {
        // Nothing reads these values; the library keeps zooming within this range.
        mVisibleXRangeMinimum = minXRange;
        mVisibleXRangeMaximum = maxXRange;
    }

    public float getLowestVisibleX() { return mXAxis.mAxisMinimum; }
    public float getHighestVisibleX() { return mXAxis.mAxisMaximum; }
    public float getYChartMin() { return Math.min(mAxisLeft.mAxisMinimum, mAxisRight.mAxisMinimum); }
    public float getYChartMax() { return Math.max(mAxisLeft.mAxisMaximum, mAxisRight.mAxisMaximum); }

    private static float dp(float v) { return Utils.convertDpToPixel(v); }

    /** Fills axis.mEntries with round values inside the axis range (whole ones for x). */
    private void computeAxisValues(AxisBase axis, boolean whole) {
        // Forced label counts and granularity are ignored and x steps are always whole; with
        // forced labels the library spaces exactly the label count evenly from minimum to maximum.
        float min = axis.mAxisMinimum, max = axis.mAxisMaximum;
        double range = Math.abs(max - min);
        int labelCount = axis.getLabelCount();
        axis.mEntryCount = 0;
        if (range <= 0 || Double.isInfinite(range)) return;
        double interval = Utils.roundToNextSignificant(range / labelCount);
        double magnitude = Utils.roundToNextSignificant(Math.pow(10, (int) Math.log10(interval)));
        if ((int) (interval / magnitude) > 5) interval = Math.floor(10 * magnitude);
        if (whole) interval = Math.max(1, Math.ceil(interval));
        double first = Math.ceil(min / interval) * interval;
        double last = Math.nextUp(Math.floor(max / interval) * interval);
        int n = 0;
        for (double f = first; f <= last; f += interval) n++;
        axis.mEntries = new float[n];
        axis.mEntryCount = n;
        for (int i = 0; i < n; i++) axis.mEntries[i] = (float) (first + i * interval);
        axis.mDecimals = interval < 1 ? (int) Math.ceil(-Math.log10(interval)) : 0;
    }

    private String axisLabel(AxisBase axis, float value) {
        ValueFormatter f = axis.getValueFormatter();
        if (f != null) return f.getFormattedValue(value);
        StringBuilder pattern = new StringBuilder("0");
        for (int i = 0; i < axis.mDecimals; i++) pattern.append(i == 0 ? ".0" : "0");
        return new DecimalFormat(pattern.toString()).format(value);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mPaint.reset();
        mPaint.setAntiAlias(true);
        if (mData == null || mData.getEntryCount() == 0) {
            mPaint.setColor(Color.rgb(247, 189, 51));
            mPaint.setTextSize(dp(12f));
            mPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(mNoDataText, getWidth() / 2f, getHeight() / 2f, mPaint);
            return;
        }
        computeAxisValues(mAxisLeft, false);
        computeAxisValues(mXAxis, true);
        float textSize = mAxisLeft.getTextSize();
        float lineHeight = textSize * 1.5f;
        mPaint.setTextSize(textSize);
        mPaint.setTypeface(mAxisLeft.getTypeface());
        float labelWidth = 0f;
        for (int i = 0; i < mAxisLeft.mEntryCount; i++) {
            labelWidth = Math.max(labelWidth, mPaint.measureText(axisLabel(mAxisLeft, mAxisLeft.mEntries[i])));
        }
        boolean xBottom = mXAxis.getPosition() != XAxis.XAxisPosition.TOP;
        float xLabels = mXAxis.isEnabled() ? lineHeight : 0f;
        float legend = mLegend.isEnabled() ? lineHeight : 0f;
        mViewPortHandler.setChartDimens(getWidth(), getHeight());
        mViewPortHandler.restrainViewPort((mAxisLeft.isEnabled() ? labelWidth + dp(6f) : 0f) + dp(10f),
                dp(10f) + (xBottom ? 0f : xLabels), dp(15f), dp(5f) + (xBottom ? xLabels : 0f) + legend + dp(mExtraBottomOffset));
        RectF content = mViewPortHandler.getContentRect();
        mTransformer.prepareMatrixValuePx(mXAxis.mAxisMinimum, mXAxis.mAxisMaximum - mXAxis.mAxisMinimum,
                mAxisLeft.mAxisMaximum - mAxisLeft.mAxisMinimum, mAxisLeft.mAxisMinimum);
        float[] pt = new float[2];

        // y labels and horizontal grid
        for (int i = 0; i < mAxisLeft.mEntryCount; i++) {
            pt[0] = mXAxis.mAxisMinimum;
            pt[1] = mAxisLeft.mEntries[i];
            mTransformer.pointValuesToPixel(pt);
            drawGridLine(canvas, mAxisLeft, content.left, pt[1], content.right, pt[1]);
            if (mAxisLeft.isEnabled()) {
                mPaint.setStyle(Paint.Style.FILL);
                mPaint.setColor(Color.BLACK);
                mPaint.setTextAlign(Paint.Align.RIGHT);
                canvas.drawText(axisLabel(mAxisLeft, mAxisLeft.mEntries[i]), content.left - dp(6f), pt[1] + textSize / 3f, mPaint);
            }
        }
        // x labels and vertical grid
        for (int i = 0; i < mXAxis.mEntryCount; i++) {
            pt[0] = mXAxis.mEntries[i];
            pt[1] = mAxisLeft.mAxisMinimum;
            mTransformer.pointValuesToPixel(pt);
            drawGridLine(canvas, mXAxis, pt[0], content.top, pt[0], content.bottom);
            if (mXAxis.isEnabled()) {
                mPaint.setStyle(Paint.Style.FILL);
                mPaint.setColor(Color.BLACK);
                mPaint.setTypeface(mXAxis.getTypeface());
                mPaint.setTextSize(mXAxis.getTextSize());
                mPaint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(axisLabel(mXAxis, mXAxis.mEntries[i]), pt[0],
                        xBottom ? content.bottom + lineHeight : content.top - lineHeight / 3f, mPaint);
            }
        }
        // limit lines
        for (LimitLine l : mAxisLeft.getLimitLines()) {
            // Drawn before the data, which covers them; the library draws limit lines over the
            // data by default.
            pt[0] = mXAxis.mAxisMinimum;
            pt[1] = l.getLimit();
            mTransformer.pointValuesToPixel(pt);
            if (pt[1] < content.top || pt[1] > content.bottom) continue;
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setColor(l.getLineColor());
            mPaint.setStrokeWidth(l.getLineWidth());
            mPaint.setPathEffect(l.getDashPathEffect());
            mPath.reset();
            mPath.moveTo(content.left, pt[1]);
            mPath.lineTo(content.right, pt[1]);
            canvas.drawPath(mPath, mPaint);
            mPaint.setPathEffect(null);
            if (l.getLabel() != null && !l.getLabel().isEmpty()) {
                // The label keeps the line's color; the library draws it in the limit line's text
                // color, black by default.
                mPaint.setStyle(Paint.Style.FILL);
                mPaint.setTypeface(l.getTypeface());
                mPaint.setTextSize(l.getTextSize());
                mPaint.setTextAlign(Paint.Align.RIGHT);
                canvas.drawText(l.getLabel(), content.right, pt[1] - dp(3f), mPaint);
            }
        }
        // data
        for (ILineDataSet iSet : mData.getDataSets()) {
            drawDataSet(canvas, (LineDataSet) iSet, content);
        }
        // legend
        if (mLegend.isEnabled() && mData.getDataSetCount() > 0) {
            LineDataSet first = (LineDataSet) mData.getDataSetByIndex(0);
            float y = getHeight() - dp(5f) - legend / 3f;
            float size = dp(mLegend.getFormSize());
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(first.getColor());
            if (mLegend.getForm() == com.github.mikephil.charting.components.Legend.LegendForm.CIRCLE) {
                canvas.drawCircle(dp(5f) + size / 2f, y - size / 2f, size / 2f, mPaint);
            } else {
                canvas.drawRect(dp(5f), y - size, dp(5f) + size, y, mPaint);
            }
            mPaint.setColor(Color.BLACK);
            mPaint.setTextSize(mLegend.getTextSize());
            mPaint.setTextAlign(Paint.Align.LEFT);
            canvas.drawText(first.getLabel() == null ? "" : first.getLabel(), dp(10f) + size, y, mPaint);
        }
        // highlight and marker
        if (mHighlight != null) {
            LineDataSet set = (LineDataSet) mData.getDataSetByIndex(mHighlight.getDataSetIndex());
            pt[0] = mHighlight.getX();
            pt[1] = mHighlight.getY();
            mTransformer.pointValuesToPixel(pt);
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setColor(Color.rgb(255, 187, 115));
            mPaint.setStrokeWidth(dp(0.5f));
            mPaint.setPathEffect(set.getDashPathEffectHighlight());
            mPath.reset();
            mPath.moveTo(pt[0], content.top);
            mPath.lineTo(pt[0], content.bottom);
            if (set.isHorizontalHighlightIndicatorEnabled()) {
                mPath.moveTo(content.left, pt[1]);
                mPath.lineTo(content.right, pt[1]);
            }
            canvas.drawPath(mPath, mPaint);
            mPaint.setPathEffect(null);
            if (mMarker != null) {
                mMarker.refreshContent(mHighlightEntry, mHighlight);
                mMarker.draw(canvas, pt[0], pt[1]);
            }
        }
    }

    private void drawGridLine(Canvas canvas, AxisBase axis, float x1, float y1, float x2, float y2) {
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(Color.GRAY);
        mPaint.setStrokeWidth(1f);
        mPaint.setPathEffect(axis.getGridDashPathEffect());
        mPath.reset();
        mPath.moveTo(x1, y1);
        mPath.lineTo(x2, y2);
        canvas.drawPath(mPath, mPaint);
        mPaint.setPathEffect(null);
    }

    private void drawDataSet(Canvas canvas, LineDataSet set, RectF content) {
        int count = set.getEntryCount();
        if (count == 0) return;
        float[] pts = new float[count * 2];
        for (int i = 0; i < count; i++) {
            pts[i * 2] = set.getEntryForIndex(i).getX();
            pts[i * 2 + 1] = set.getEntryForIndex(i).getY();
        }
        mTransformer.pointValuesToPixel(pts);
        int save = canvas.save();
        canvas.clipRect(content);
        if (set.isDrawFilledEnabled() && count > 1) {
            float[] fill = {0f, set.getFillFormatter() != null
                    ? set.getFillFormatter().getFillLinePosition(set, this) : mAxisLeft.mAxisMinimum};
            mTransformer.pointValuesToPixel(fill);
            mPath.reset();
            mPath.moveTo(pts[0], fill[1]);
            for (int i = 0; i < count; i++) mPath.lineTo(pts[i * 2], pts[i * 2 + 1]);
            mPath.lineTo(pts[count * 2 - 2], fill[1]);
            mPath.close();
            Drawable drawable = set.getFillDrawable();
            if (drawable != null) {
                int fillSave = canvas.save();
                canvas.clipPath(mPath);
                drawable.setBounds((int) content.left, (int) content.top, (int) content.right, (int) content.bottom);
                drawable.draw(canvas);
                canvas.restoreToCount(fillSave);
            } else {
                mPaint.setStyle(Paint.Style.FILL);
                mPaint.setColor(set.getColor());
                mPaint.setAlpha(85);
                canvas.drawPath(mPath, mPaint);
                mPaint.setAlpha(255);
            }
        }
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(set.getColor());
        mPaint.setStrokeWidth(set.getLineWidth());
        mPath.reset();
        mPath.moveTo(pts[0], pts[1]);
        for (int i = 1; i < count; i++) mPath.lineTo(pts[i * 2], pts[i * 2 + 1]);
        canvas.drawPath(mPath, mPaint);
        canvas.restoreToCount(save);
        mPaint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < count; i++) {
            if (pts[i * 2] < content.left - 1 || pts[i * 2] > content.right + 1 || pts[i * 2 + 1] < content.top - 1 || pts[i * 2 + 1] > content.bottom + 1) continue;
            if (set.isDrawCirclesEnabled()) {
                mPaint.setColor(set.getCircleColor());
                canvas.drawCircle(pts[i * 2], pts[i * 2 + 1], set.getCircleRadius(), mPaint);
                if (set.isDrawCircleHoleEnabled()) {
                    mPaint.setColor(Color.WHITE);
                    canvas.drawCircle(pts[i * 2], pts[i * 2 + 1], set.getCircleRadius() / 2f, mPaint);
                }
            }
            // Values show for every visible entry; the library omits them once the entry count
            // reaches getMaxVisibleCount.
            float y = set.getEntryForIndex(i).getY();
            ValueFormatter f = set.getValueFormatter();
            mPaint.setColor(Color.rgb(63, 63, 63));
            mPaint.setTextSize(set.getValueTextSize());
            mPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(f != null ? f.getFormattedValue(y) : new DecimalFormat("0.0").format(y),
                    pts[i * 2], pts[i * 2 + 1] - (set.isDrawCirclesEnabled() ? set.getCircleRadius() : 0f) - dp(4f), mPaint);
        }
    }

    /** A tap highlights the entry of the first data set nearest in x, shows the marker and tells the listener. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mTouchEnabled) return false;
        if (event.getAction() != MotionEvent.ACTION_UP) return true;
        if (mData == null || mData.getEntryCount() == 0) return true;
        LineDataSet set = (LineDataSet) mData.getDataSetByIndex(0);
        float x = (float) mTransformer.getValuesByTouchPoint(event.getX(), event.getY()).x;
        Entry nearest = null;
        for (int i = 0; i < set.getEntryCount(); i++) {
            Entry e = set.getEntryForIndex(i);
            if (nearest == null || Math.abs(e.getX() - x) < Math.abs(nearest.getX() - x)) nearest = e;
        }
        if (nearest == null) {
            mHighlight = null;
            if (mSelectionListener != null) mSelectionListener.onNothingSelected();
        } else {
            // A second tap on the highlighted point highlights it again; the library clears the
            // highlight and calls onNothingSelected instead.
            mHighlight = new Highlight(nearest.getX(), nearest.getY(), 0);
            mHighlightEntry = nearest;
            if (mSelectionListener != null) mSelectionListener.onValueSelected(nearest, mHighlight);
        }
        invalidate();
        performClick();
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
