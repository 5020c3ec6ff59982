/*
 * Handles closing the signed-in account. The stored number is shown in a locked field. A send-code
 * tap checks the number, starts a countdown on the send-code view and requests a verification
 * code. The confirm button opens a ConfirmDialog whose clicks go to UnregisterClickListener.
 * Replies arrive on handler, which is built on the main looper in onCreate and cleared in
 * onDestroy. A what-177 reply counts as success when its top-level code is 200 and message.code is
 * 0 or absent. On success, each locally stored bound user gets a userUnregeditMsg over MQTT. The
 * account and permission-time preferences are then reset, seven local tables are emptied, both
 * background services are stopped and LoginActivity is started.
 */
package com.quasafen.heartffrapp.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.quasafen.heartffrapp.MyApplication;
import com.quasafen.heartffrapp.R;
import com.quasafen.heartffrapp.service.GetAllUserDataService;
import com.quasafen.heartffrapp.service.MyMqttService;

import java.util.ArrayList;
import java.util.Objects;

import app.heart.InputUtils;

import org.json.JSONException;
import org.json.JSONObject;

import app.ui.listener.UnregisterClickListener;

import app.http.VerifyCodeTimer;
import app.http.PrefUtils;
import app.http.PhoneNumberValidator;
import app.http.ToastHelper;

import app.artery.request.ArteryRequests;
import app.selsarix.HeartDatabase;
import app.dialog.ConfirmDialog;
import app.model.BoundUser;

/**
 * 注销账户
 */
public class UnregeditAccountActivity extends BaseActivity implements View.OnClickListener, Handler.Callback {

    public ImageView backView;
    public Button confirmButton;
    public EditText numberEdit, codeEdit;
    public TextView sendCodeView;

    /**
     * Account number read once from the account preferences in onCreate; it fills the locked field
     * and is the sender number in every unregister message.
     */
    public String number = "";

    public Handler handler;
    public ConfirmDialog confirmDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unregedit_account);

        backView = findViewById(R.id.back_iv);
        confirmButton = findViewById(R.id.comfirm_btn);

        numberEdit = findViewById(R.id.number_et);
        sendCodeView = findViewById(R.id.send_ver_code);

        SharedPreferences account = getSharedPreferences("account", Context.MODE_PRIVATE);

        // Defaults to empty when no account is stored; a send-code tap then stops at the empty
        // check.
        number = account.getString("number", "");
        numberEdit.setText(number);
        // Disabled so the user cannot change the number the code is requested for.
        numberEdit.setEnabled(false);

        codeEdit = findViewById(R.id.code_et);

        sendCodeView.setOnClickListener(this);
        backView.setOnClickListener(this);
        confirmButton.setOnClickListener(this);

        handler = new Handler(Looper.myLooper(), this);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Drops queued replies so none reaches handleMessage after the activity is destroyed.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back_iv) {
            finish();

        } else if (id == R.id.comfirm_btn) {
            ConfirmDialog.Builder builder = new ConfirmDialog.Builder(this, new UnregisterClickListener(this));

            // A dialog left from an earlier tap is dismissed before a new one replaces the field,
            // so repeated taps leave at most one showing.
            if (confirmDialog != null) {
                if (confirmDialog.isShowing()) {
                    confirmDialog.dismiss();
                }
            }

            confirmDialog = builder.createWithResId(R.string.confirm_unregedit_account_info_lable);
            confirmDialog.show();

        } else if (id == R.id.send_ver_code) {
            String phone = InputUtils.textOf(numberEdit);
            if (phone.isEmpty()) {
                ToastHelper.show(this, R.string.regedit_number_error);
                return;
            }
            // The length rule applies only when isNumber accepts the entry: an accepted 10-digit
            // entry is rejected, while an entry isNumber refuses skips this check.
            if (PhoneNumberValidator.isNumber(phone) && phone.length() != 11) {
                ToastHelper.show(this, R.string.input_number_error);
                return;
            }

            // The 60000 ms span and 1000 ms interval go to VerifyCodeTimer, which is started
            // before the request and does not wait on its outcome.
            VerifyCodeTimer timer = new VerifyCodeTimer(sendCodeView, 60000L, 1000L);
            timer.start();

            // The request is given handler to report back, so its reply is processed in
            // handleMessage.
            ArteryRequests.sendVerifyCode(handler, phone);

        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            // The reply is parsed and logged. A non-200 code shows a network-error toast, and this
            // branch takes no other action.
            case 141:
                String resultData = msg.obj.toString();
                JSONObject message = null;
                int errorData = 0;
                try {
                    JSONObject jsonObject = new JSONObject(resultData);
                    int code = jsonObject.getInt("code");
                    if (code == 200) {
                        if (!jsonObject.isNull("message")) {
                            message = jsonObject.getJSONObject("message");
                            message.isNull("message");
                        }
                    } else {
                        ToastHelper.show(this, R.string.network_error);
                        return false;
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Log.i("----------http---------", "message:" + message);
                Log.i("----------http---------", "errorData:" + errorData);

                break;

            // Result of the close-account request. A non-200 top-level code shows the error toast
            // and returns. A parse failure sets errorData2 to -1 so it counts as failure, unlike
            // an absent message.code, which leaves 0 and counts as success.
            case 177:
                String data = msg.obj.toString();
                Log.i("----------http---------", "data:" + data);
                JSONObject message2 = null;
                int errorData2 = 0;
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    int code = jsonObject.getInt("code");
                    if (code == 200) {
                        if (!jsonObject.isNull("message")) {
                            message2 = jsonObject.getJSONObject("message");

                            if (!message2.isNull("code")) {
                                errorData2 = message2.getInt("code");
                            }
                        }
                    } else {
                        ToastHelper.show(this, R.string.unregedit_error);
                        return false;
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    errorData2 = -1;
                }
                Log.i("----------http---------", "message:" + message2);
                Log.i("----------http---------", "errorData:" + errorData2);
                String regeditInfo;
                if (errorData2 == 0) {
                    regeditInfo = "注销成功！";
                    // Bound users are read and notified before t_bind is cleared below; run after
                    // the deletes, the loop would find no one to notify. Each message goes to
                    // topic "mqtt" plus that user's number through the running MQTT service.
                    ArrayList<BoundUser> boundUsers = HeartDatabase.queryAllBindUsers();
                    for (int i = 0; i < boundUsers.size(); i++) {
                        BoundUser boundUser = boundUsers.get(i);
                        JSONObject unregisterMsg = new JSONObject();
                        try {
                            MyMqttService mqttService = MyMqttService.runningService;
                            String topic = "mqtt" + boundUser.number;

                            unregisterMsg.put("msgType", "userUnregeditMsg");
                            unregisterMsg.put("number", number);
                            unregisterMsg.put("bindNumber", boundUser.number);
                            mqttService.publish(topic, unregisterMsg.toString());

                        } catch (JSONException e) {
                            throw new RuntimeException(e);
                        }
                    }

                    // Account fields are overwritten with empty strings or 0 rather than removed.
                    PrefUtils.putString(getApplicationContext(), "account", "pre_number", "");
                    PrefUtils.putString(getApplicationContext(), "account", "permanent residence", "");
                    PrefUtils.putString(getApplicationContext(), "account", "number", "");
                    PrefUtils.putString(getApplicationContext(), "account", "password", "");
                    PrefUtils.putInt(getApplicationContext(), "account", "id", 0);
                    PrefUtils.putString(getApplicationContext(), "account", "location", "");
                    PrefUtils.putInt(getApplicationContext(), "account", "unread_msg", 0);
                    PrefUtils.putString(getApplicationContext(), "account", "token", "");

                    //删除本地所有数据
                    Objects.requireNonNull(MyApplication.instance);
                    Log.d("heartffrapp_db", "deleteAllReport");
                    // A null where clause makes SQLiteDatabase.delete remove every row of the
                    // table; the same holds for each table below.
                    HeartDatabase.database.delete("t_report", null, null);
                    Log.d("heartffrapp_db", "deleteAllEstimate");
                    HeartDatabase.database.delete("t_estimate", null, null);
                    Log.d("heartffrapp_db", "deleteAllReportPic");
                    HeartDatabase.database.delete("t_report_pic", null, null);
                    Log.d("heartffrapp_db", "deleteAllBindData");
                    HeartDatabase.database.delete("t_bind", null, null);
                    Log.d("heartffrapp_db", "deleteAllRecordData");
                    HeartDatabase.database.delete("t_record", null, null);
                    Log.d("heartffrapp_db", "deleteAllRequestData");
                    HeartDatabase.database.delete("t_bind_msg", null, null);
                    Log.d("heartffrapp_db", "deleteAllCtaData");
                    HeartDatabase.database.delete("t_cta", null, null);

                    // The three permission timestamps under the time group are set back to 0 along
                    // with the account data.
                    PrefUtils.putLong(getApplicationContext(), "time", "locationPermissionTime", 0L);
                    PrefUtils.putLong(getApplicationContext(), "time", "writePermissionTime", 0L);
                    PrefUtils.putLong(getApplicationContext(), "time", "cameraPermissionTime", 0L);

                    // 停止后台服务
                    stopService(new Intent(this, MyMqttService.class));
                    stopService(new Intent(this, GetAllUserDataService.class));

                    // The services are stopped only after the loop above has published through
                    // MyMqttService.runningService; the login screen then opens while this
                    // activity stays in the back stack.
                    startActivity(new Intent(this, LoginActivity.class));

                } else {
                    regeditInfo = "注销失败！";
                }

                // Shows the success or failure text chosen above; success is shown only after the
                // data has been cleared.
                ToastHelper.showText(this, regeditInfo);

                break;
            case 178:
                // Code 178 only reports the close-account error; nothing is deleted or reset.
                ToastHelper.show(this, R.string.unregedit_error);
                break;

        }
        // Returning false lets the Handler's own handleMessage run after this callback.
        return false;
    }
}
