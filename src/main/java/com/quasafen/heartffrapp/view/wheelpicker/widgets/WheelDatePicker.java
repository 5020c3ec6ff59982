/*
 * Lays out three NumberPickers side by side for year (1970–2100), month (1–12) and day, all
 * reporting changes to this view. Any change recomputes the day wheel's maximum from the year and
 * month shown. The year and month setters run the same check themselves, because setting a value
 * in code does not fire the listener.
 */
package com.quasafen.heartffrapp.view.wheelpicker.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Calendar;

/**
 * Year / month / day wheels (layout pickerview_date, id wp); month is 1-based.
 */
public class WheelDatePicker extends LinearLayout implements NumberPicker.OnValueChangeListener {
    private final NumberPicker yearPicker;
    private final NumberPicker monthPicker;
    private final NumberPicker dayPicker;

    public WheelDatePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        yearPicker = addWheel(1970, 2100);
        monthPicker = addWheel(1, 12);
        dayPicker = addWheel(1, 31);
    }

    private NumberPicker addWheel(int min, int max) {
        NumberPicker picker = new NumberPicker(getContext());
        picker.setMinValue(min);
        picker.setMaxValue(max);
        picker.setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        picker.setOnValueChangedListener(this);
        addView(picker);
        return picker;
    }

    /** Keeps the day wheel within the days of the month shown. */
    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        Calendar calendar = Calendar.getInstance();
        // clear() drops the current time and other fields, so only the given year, month and day 1
        // remain. The month is converted to Calendar's 0-based value.
        calendar.clear();
        calendar.set(yearPicker.getValue(), monthPicker.getValue() - 1, 1);
        // February of a leap year gives 29, otherwise 28. NumberPicker lowers a current day above
        // the new maximum to it, so 31 becomes 30 when switching to a 30-day month.
        dayPicker.setMaxValue(calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
    }

    public void setSelectedYear(int year) {
        yearPicker.setValue(year);
        onValueChange(yearPicker, 0, year);
    }

    public void setSelectedMonth(int month) {
        monthPicker.setValue(month);
        onValueChange(monthPicker, 0, month);
    }

    public void setSelectedDay(int day) {
        // Set the year and month first, because the day is limited by the maximum of the month
        // shown at the time of this call.
        dayPicker.setValue(day);
    }

    public int getCurrentYear() {
        return yearPicker.getValue();
    }

    public int getCurrentMonth() {
        return monthPicker.getValue();
    }

    public int getCurrentDay() {
        return dayPicker.getValue();
    }
}
