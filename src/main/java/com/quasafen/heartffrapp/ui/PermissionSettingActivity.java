/*
 * Loads one bound user from HeartDatabase by the id in the intent and copies its three flags into
 * local booleans. The user toggles them, and each toggle only redraws the switch icons. The
 * database row is never written here. bind_tv packs the current booleans into a JSON message,
 * publishes it through the running MyMqttService and closes the screen straight away.
 */
package com.quasafen.heartffrapp.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quasafen.heartffrapp.R;
import com.quasafen.heartffrapp.service.MyMqttService;

import app.http.PrefUtils;
import app.http.ToastHelper;
import app.model.BoundUser;
import app.selsarix.HeartDatabase;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Edits the three share flags of a bound user (extra "id" = t_bind _id). Saving sends them to that
 * user as modifyUserPermission; its acknowledgement stores them here (MyMqttService).
 */
public class PermissionSettingActivity extends BaseActivity implements View.OnClickListener {
    public BoundUser bindUser;
    public boolean locationFlag;
    public boolean estimateFlag;
    public boolean monitorFlag;
    public ImageView locationSwitchIv;
    public ImageView estimateSwitchIv;
    public ImageView monitorSwitchIv;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permission_setting);

        bindUser = HeartDatabase.queryBindUserById(getIntent().getIntExtra("id", -1));
        // The flags are copied, so toggling below changes only this screen, and Back discards all
        // changes.
        locationFlag = bindUser.userInfoFlag;
        estimateFlag = bindUser.riskFlag;
        monitorFlag = bindUser.monitorFlag;

        TextView nameTv = findViewById(R.id.name_tv);
        // Shows the user's notes when set, otherwise the account name; null and empty notes are
        // treated alike.
        nameTv.setText(bindUser.notes == null || bindUser.notes.isEmpty() ? bindUser.name : bindUser.notes);
        locationSwitchIv = findViewById(R.id.location_swtich_iv);
        estimateSwitchIv = findViewById(R.id.estimate_swtich_iv);
        monitorSwitchIv = findViewById(R.id.monitor_swtich_iv);
        findViewById(R.id.back_iv).setOnClickListener(this);
        findViewById(R.id.location_rl).setOnClickListener(this);
        findViewById(R.id.estimate_rl).setOnClickListener(this);
        findViewById(R.id.monitor_rl).setOnClickListener(this);
        findViewById(R.id.bind_tv).setOnClickListener(this);
        showFlags();
    }

    /**
     * Each switch image is visible exactly when its flag is true. INVISIBLE rather than GONE keeps
     * the space, so the rows do not shift.
     */
    public final void showFlags() {
        locationSwitchIv.setVisibility(locationFlag ? View.VISIBLE : View.INVISIBLE);
        estimateSwitchIv.setVisibility(estimateFlag ? View.VISIBLE : View.INVISIBLE);
        monitorSwitchIv.setVisibility(monitorFlag ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_iv:
                finish();
                break;
            case R.id.location_rl:
                // Toggles only flip the local copy and redraw; nothing is sent until bind_tv is
                // pressed.
                locationFlag = !locationFlag;
                showFlags();
                break;
            case R.id.estimate_rl:
                estimateFlag = !estimateFlag;
                showFlags();
                break;
            case R.id.monitor_rl:
                monitorFlag = !monitorFlag;
                showFlags();
                break;
            case R.id.bind_tv:
                try {
                    JSONObject dataJson = new JSONObject();
                    // locationFlag goes out as user_info_flag, estimateFlag as estimate_flag and
                    // monitorFlag as heart_monitor_flag. selfNumber is the signed-in number from
                    // preferences, and bindNumber is the bound user's number.
                    dataJson.put("msgType", "modifyUserPermission");
                    dataJson.put("selfNumber", PrefUtils.getString(getApplicationContext(), "account", "number"));
                    dataJson.put("bindNumber", bindUser.number);
                    dataJson.put("user_info_flag", locationFlag);
                    dataJson.put("estimate_flag", estimateFlag);
                    dataJson.put("heart_monitor_flag", monitorFlag);
                    // The topic is "mqtt" followed by the bound user's number, so the message goes
                    // to that user's topic rather than this account's.
                    MyMqttService.runningService.publish("mqtt" + bindUser.number, dataJson.toString());
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
                // The toast confirms only that the message was sent; the screen closes without
                // waiting for the acknowledgement.
                ToastHelper.show(this, R.string.send_bind_user_info);
                finish();
                break;
        }
    }
}
