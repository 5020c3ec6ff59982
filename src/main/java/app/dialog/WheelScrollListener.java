/*
 * Scroll-state callback for the wheel picker that logs each new state through LogUtils with the
 * label heartffrapp_log; it never reads the builder it holds.
 */
package app.dialog;

import com.quasafen.heartffrapp.view.wheelpicker.WheelPicker;

import app.adapter.LogUtils;

public class WheelScrollListener implements WheelPicker.ScrollStateListener {
    public final WheelPickerDialog.WheelPickerBuilder builder;
    public WheelScrollListener(WheelPickerDialog.WheelPickerBuilder builder) {
        this.builder = builder;
    }

    @Override
    public void onScrollStateChanged(int state) {
        LogUtils.log("onWheelScrollStateChanged: ", state, "heartffrapp_log");
    }
}
