/*
 * Draws a gauge made of stripe arcs, a base arc with bigSliceCount+1 labelled ticks, a header, a
 * pointer, a hub circle and the printed value. Every length is stored in pixels, converted from dp
 * or sp by the field initialisers and setters. onMeasure derives the view size and the arc centre
 * from the radius, stripe mode and text size. onDraw places everything with x() and y() around
 * that centre. Setters that change the size call requestLayout, setRealTimeValue invalidates, and
 * the others take effect on the next draw.
 */
package com.quasafen.heartffrapp.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import app.ui2.StripeRange;

/**
 * FFR dial (fragment_heart, id dashboard_view_4): an arc with graduations from 0 to maxValue,
 * coloured stripe bands, a pointer at realTimeValue and the value under the centre.
 * Sizes are given in dp (text in sp).
 */
public class WearffrView extends View {

    public enum StripeMode {
        NORMAL, INNER, OUTER
    }

    public int centerX;
    public int centerY;
    /**
     * Field initialisers run after View's constructor, so getResources() inside dp() and sp() is
     * already usable here.
     */
    private float radius = dp(90);
    private int arcColor = Color.BLACK;
    private int textColor = Color.BLACK;
    private int bgColor = Color.WHITE;
    /**
     * Canvas angles start at three o'clock and run clockwise, so a 180° start with a 180° sweep
     * draws the upper half from left to right.
     */
    private int startAngle = 180;
    private int sweepAngle = 180;
    private float pointerRadius = dp(80);
    private float circleRadius = dp(8);
    private int bigSliceCount = 5;
    /**
     * The tick labels and the pointer angle are scaled by this value; with the default of 1 the
     * scale reads 0 to 1.
     */
    private int maxValue = 1;
    private float measureTextSize = sp(14);
    private float headerRadius = dp(50);
    private float headerTextSize = sp(12);
    private String headerText = "FFR";
    private float stripeWidth = dp(16);
    /**
     * NORMAL centres the bands on the arc, INNER draws them just inside it and OUTER just outside
     * it; only OUTER widens the measured size.
     */
    private StripeMode stripeMode = StripeMode.NORMAL;
    /**
     * Each range carries its own canvas start angle and sweep, independent of startAngle and
     * sweepAngle; an empty list draws no bands.
     */
    private List<StripeRange> stripeRanges = new ArrayList<>();
    private float realTimeValue;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    public WearffrView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private float dp(float v) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, getResources().getDisplayMetrics());
    }

    private float sp(float v) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, v, getResources().getDisplayMetrics());
    }

    /**
     * Only OUTER bands reach past radius, so only they add stripeWidth to the radius used for
     * measuring and for centerY.
     */
    private float outerRadius() {
        return stripeMode == StripeMode.OUTER ? radius + stripeWidth : radius;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With the defaults in NORMAL mode, the width is 2·90 + 16 = 196 dp and the height is 90 +
        // 8 dp + 2·14 sp + 8 dp. resolveSize lets an exact or tighter parent spec override these.
        int width = (int) (2 * outerRadius() + dp(16));
        int height = (int) (outerRadius() + dp(8) + 2 * measureTextSize + circleRadius);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
        // centerX follows the measured width, so the dial stays centred when the parent forces a
        // width. centerY leaves 8 dp above the outermost edge.
        centerX = getMeasuredWidth() / 2;
        centerY = (int) (outerRadius() + dp(8));
    }

    /**
     * x() and y() give r·cos and r·sin about the centre. Canvas y grows downward, so angles from
     * 180° to 360° land above centerY.
     */
    private float x(float r, float angle) {
        return (float) (centerX + r * Math.cos(Math.toRadians(angle)));
    }

    private float y(float r, float angle) {
        return (float) (centerY + r * Math.sin(Math.toRadians(angle)));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(bgColor);
        paint.setStyle(Paint.Style.STROKE);
        // stripe bands: outside the arc (OUTER), inside it (INNER) or on it (NORMAL)
        float stripeR = stripeMode == StripeMode.OUTER ? radius + stripeWidth / 2
                : stripeMode == StripeMode.INNER ? radius - stripeWidth / 2 : radius;
        paint.setStrokeWidth(stripeWidth);
        // The band stroke is centred on stripeR. With OUTER, stripeR is radius + w/2, so the band
        // spans radius to radius + w; INNER spans radius − w to radius.
        rect.set(centerX - stripeR, centerY - stripeR, centerX + stripeR, centerY + stripeR);
        for (StripeRange range : stripeRanges) {
            paint.setColor(range.getColor());
            canvas.drawArc(rect, range.getStartAngle(), range.getSweepAngle(), false, paint);
        }
        // arc and graduations with their values
        paint.setColor(arcColor);
        paint.setStrokeWidth(dp(2));
        rect.set(centerX - radius, centerY - radius, centerX + radius, centerY + radius);
        canvas.drawArc(rect, startAngle, sweepAngle, false, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(measureTextSize * 0.8f);
        DecimalFormat format = new DecimalFormat("0.#");
        for (int i = 0; i <= bigSliceCount; i++) {
            // With the defaults, 5 slices over 180° put a tick every 36°. Tick 2 sits at 252° with
            // the label 1·2/5 = 0.4, and "0.#" prints tick 5 as 1.
            float angle = startAngle + (float) sweepAngle * i / bigSliceCount;
            paint.setColor(arcColor);
            // Each tick runs 8 dp inward from the arc. Its label sits a further measureTextSize
            // inside, lowered by a third of the text size to roughly centre it on that point.
            canvas.drawLine(x(radius, angle), y(radius, angle), x(radius - dp(8), angle), y(radius - dp(8), angle), paint);
            paint.setColor(textColor);
            float textR = radius - dp(8) - measureTextSize;
            canvas.drawText(format.format((float) maxValue * i / bigSliceCount), x(textR, angle),
                    y(textR, angle) + measureTextSize / 3, paint);
        }
        // header, pointer, centre circle and value
        paint.setTextSize(headerTextSize);
        // The header baseline sits headerRadius above the centre, moved down by one header text
        // size.
        canvas.drawText(headerText, centerX, centerY - headerRadius + headerTextSize, paint);
        // The pointer is clamped to 0..maxValue, so 0.8 points at 180 + 180·0.8 = 324° while 1.3
        // stops at 360°. The printed value below is not clamped.
        float value = Math.max(0, Math.min(realTimeValue, maxValue));
        float angle = startAngle + sweepAngle * value / maxValue;
        paint.setColor(arcColor);
        paint.setStrokeWidth(dp(3));
        canvas.drawLine(centerX, centerY, x(pointerRadius, angle), y(pointerRadius, angle), paint);
        canvas.drawCircle(centerX, centerY, circleRadius, paint);
        paint.setColor(textColor);
        paint.setTextSize(measureTextSize);
        // Printed with three decimals, so 0.8 shows as 0.800. It sits 1.5 text sizes below the hub
        // circle, inside the height reserved by onMeasure.
        canvas.drawText(new DecimalFormat("0.000").format(realTimeValue), centerX,
                centerY + circleRadius + measureTextSize * 1.5f, paint);
    }

    public void setRadius(int radius) {
        this.radius = dp(radius);
        requestLayout();
    }

    public void setArcColor(int arcColor) {
        this.arcColor = arcColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
    }

    public void setStartAngle(int startAngle) {
        this.startAngle = startAngle;
    }

    public void setPointerRadius(int pointerRadius) {
        this.pointerRadius = dp(pointerRadius);
    }

    public void setCircleRadius(int circleRadius) {
        this.circleRadius = dp(circleRadius);
    }

    public void setSweepAngle(int sweepAngle) {
        this.sweepAngle = sweepAngle;
    }

    public void setBigSliceCount(int bigSliceCount) {
        this.bigSliceCount = bigSliceCount;
    }

    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
    }

    public void setMeasureTextSize(int measureTextSize) {
        this.measureTextSize = sp(measureTextSize);
        requestLayout();
    }

    public void setHeaderRadius(int headerRadius) {
        this.headerRadius = dp(headerRadius);
    }

    public void setHeaderTextSize(int headerTextSize) {
        this.headerTextSize = sp(headerTextSize);
    }

    public void setStripeWidth(int stripeWidth) {
        this.stripeWidth = dp(stripeWidth);
        requestLayout();
    }

    public void setStripeMode(StripeMode stripeMode) {
        this.stripeMode = stripeMode;
        requestLayout();
    }

    public void setStripeHighlightColorAndRange(List<StripeRange> stripeRanges) {
        // The list is kept by reference and nothing invalidates, so later changes to it appear on
        // the next redraw.
        this.stripeRanges = stripeRanges;
    }

    public void setRealTimeValue(float realTimeValue) {
        this.realTimeValue = realTimeValue;
        invalidate();
    }
}
