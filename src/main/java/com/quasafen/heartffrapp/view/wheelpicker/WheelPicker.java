/*
 * Turns NumberPicker into a wheel of strings. setData maps each list index to a picker value and
 * displays the strings instead of numbers, so the selected position is simply the picker value.
 * Scroll-state changes are forwarded to a ScrollStateListener.
 */
package com.quasafen.heartffrapp.view.wheelpicker;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

import java.util.List;

/**
 * Vertical wheel of strings (layout pickerview_time, id wp).
 */
public class WheelPicker extends NumberPicker {

    public interface ScrollStateListener {
        void onScrollStateChanged(int state);
    }

    public WheelPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Blocking descendant focus keeps NumberPicker's inner text field from taking focus and
        // raising the keyboard.
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
    }

    public void setData(List<String> data) {
        // Clearing the old labels first lets the range grow without NumberPicker indexing past the
        // end of the previous, shorter label array. The new labels are set only once the range
        // fits them.
        setDisplayedValues(null);
        setMinValue(0);
        setMaxValue(data.size() - 1);
        setDisplayedValues(data.toArray(new String[0]));
        // With wrapping off, the wheel stops at the first and last entries.
        setWrapSelectorWheel(false);
    }

    public void setSelectedItemPosition(int position, boolean animated) {
        setValue(position);
    }

    public int getCurrentItemPosition() {
        return getValue();
    }

    public void setOnWheelChangeListener(final ScrollStateListener listener) {
        setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChange(NumberPicker view, int scrollState) {
                listener.onScrollStateChanged(scrollState);
            }
        });
    }
}
