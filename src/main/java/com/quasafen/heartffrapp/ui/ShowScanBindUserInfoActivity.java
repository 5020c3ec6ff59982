/*
 * Shows a target number and name passed in the launching Intent, or lets the user type the number,
 * and asks the server whether that number is registered before sending a bind request. The bind
 * button first needs a stored account name, then runs CheckRegisterTask on a new thread and hands
 * it this activity's handler. handleMessage reads the what-145 reply. Unless that reply fails or
 * holds a nonzero message.code, it calls sendBindUserInfo. That method publishes a requestBindUser
 * JSON through the running MQTT service. The field bindNumber is shared by onClick, the check task
 * and the publish step.
 */
package com.quasafen.heartffrapp.ui;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.quasafen.heartffrapp.R;
import com.quasafen.heartffrapp.service.MyMqttService;

import app.artery.request.CheckRegisterTask;

import java.io.IOException;

import app.heart.InputUtils;

import org.json.JSONException;
import org.json.JSONObject;

import app.http.PrefUtils;
import app.http.ToastHelper;

import androidx.core.content.ContextCompat;

public class ShowScanBindUserInfoActivity extends BaseActivity implements View.OnClickListener, Handler.Callback {

    public ImageView backView;
    public TextView bindButton;
    public EditText numberEdit;
    public EditText notesEdit;

    public TextView phoneView;

    public TextView nameView;

    public Handler handler;

    /**
     * Target number: set from the bind_number extra in onCreate, and replaced by the typed text on
     * each bind press when userInput is true. It is both the number checked and the suffix of the
     * MQTT topic.
     */
    public String bindNumber = "";

    public String bindName = "";
    //位置
    public boolean locationEnabled = true;
    //评估
    public boolean estimateEnabled = true;
    //监测
    public boolean monitorEnabled = true;

    /**
     * True when the Intent's user_input extra is set; the number then comes from numberEdit
     * instead of the fixed phoneView label.
     */
    public boolean userInput = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_scan_bind_info);

        Intent intent = getIntent();

        backView = findViewById(R.id.back_iv);
        bindButton = findViewById(R.id.bind_tv);

        phoneView = findViewById(R.id.phoneNumber_tv);

        nameView = findViewById(R.id.name_tv);

        numberEdit = findViewById(R.id.number_et);
        notesEdit = findViewById(R.id.notes_et);

        // The extra defaults to false, and only when it is set is the editable field shown and the
        // label hidden; otherwise the layout's own visibility stands.
        userInput = intent.getBooleanExtra("user_input", false);
        if (userInput){
            numberEdit.setVisibility(View.VISIBLE);
            phoneView.setVisibility(View.GONE);

        }
        bindNumber = intent.getStringExtra("bind_number");

        bindName = intent.getStringExtra("bind_name");

        intent.getStringExtra("bind_notes");

        phoneView.setText(bindNumber);

        nameView.setText(bindName);

        backView.setOnClickListener(this);
        bindButton.setOnClickListener(this);

        // Bound to the looper of the thread running onCreate, the main thread, so handleMessage
        // runs where toasts and views may be touched, even when messages are sent from the worker
        // thread.
        handler = new Handler(Looper.myLooper(), this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back_iv:
                finish();
                break;
            case R.id.bind_tv:
                // In typed-number mode the field is read again on every press, so an empty entry
                // stops here before any request starts.
                if (userInput) {
                    bindNumber = InputUtils.textOf(numberEdit);
                    if (bindNumber.isEmpty()){
                        ToastHelper.show(this, R.string.regedit_number_error);
                        return;
                    }
                }
                // A stored account name is required because sendBindUserInfo later sends it as
                // bind_name; with an empty name no check starts.
                if (PrefUtils.getString(getApplicationContext(), "account", "name").isEmpty()) {
                    ToastHelper.show(this, R.string.input_user_name_error);
                    return;
                }
                ToastHelper.show(this, R.string.bind_check_account_info);
                // The check runs off the UI thread and is given handler to report back; each press
                // starts another independent check.
                new Thread(new CheckRegisterTask(bindNumber, handler)).start();
                break;
            case R.id.location_rl:
                locationEnabled = !locationEnabled;
                throw null;
            case R.id.estimate_rl:
                estimateEnabled = !estimateEnabled;
                throw null;
            case R.id.monitor_rl:
                monitorEnabled = !monitorEnabled;
                throw null;
            default:
                break;
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 123:
                // The result array can be empty when a permission request is interrupted, so its
                // length is checked before the first entry is read.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    try {
                        //已获取位置权限
                        getLocation();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(this, "需要位置权限以获取当前城市信息", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }
    /**
     * Logs and returns at once unless fine or coarse location is granted; holding either one
     * passes the check.
     */
    private void getLocation() throws IOException {
        Log.i("heartffrapp_log", "getLocation");
        //没有位置权限时直接返回
        if (ContextCompat.checkSelfPermission(ShowScanBindUserInfoActivity.this,
                Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(ShowScanBindUserInfoActivity.this,
                Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            Log.i("heartffrapp_log", "getLocation，return");
            return;
        }
        throw null;
    }
    /**
     * Builds the request from the account preferences (number, name, location, def_pic), the notes
     * field and bindNumber, and publishes it to topic "mqtt" plus bindNumber; for example
     * bindNumber 12345 gives topic mqtt12345. MyMqttService.runningService is used directly, so
     * the service has to be running when this is called.
     */
    public final void sendBindUserInfo() throws JSONException {
        String userNumber = PrefUtils.getString(getApplicationContext(), "account", "number");
        String userName = PrefUtils.getString(getApplicationContext(), "account", "name");
        String location = PrefUtils.getString(getApplicationContext(), "account", "location");
        int pic = PrefUtils.getInt(getApplicationContext(), "account", "def_pic");

        // Notes are read at send time, so edits made after pressing bind but before the reply
        // arrives are included.
        String bindNotes = InputUtils.textOf(notesEdit);

        //通过mqtt发送请求
        JSONObject bindObject = new JSONObject();
        MyMqttService mqttService = MyMqttService.runningService;
        String topic = "mqtt" + bindNumber;
        bindObject.put("msgType", "requestBindUser");
        bindObject.put("user_number", userNumber);
        bindObject.put("bind_number", userNumber);
        bindObject.put("bind_name", userName);
        bindObject.put("bind_notes", bindNotes);
        bindObject.put("bind_pic", pic);
        bindObject.put("location", location);

        mqttService.publish(topic, bindObject.toString());
        ToastHelper.show(this, R.string.bind_user_info);
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Code 145 carries the check task's reply text in obj, 146 only shows a network-error
        // toast, and any other code is ignored.
        switch (msg.what) {
            case 145:
                String resultData = msg.obj.toString();
                JSONObject message = null;
                int errorData = 0;

                try {
                    JSONObject jsonObject = new JSONObject(resultData);
                    int code = jsonObject.getInt("code");

                    // A non-200 top-level code ends handling with a network-error toast. A parse
                    // failure is only logged.
                    if (code == 200) {
                        if (!jsonObject.isNull("message")) {
                            message = jsonObject.getJSONObject("message");
                            if (!message.isNull("code"))
                                errorData = message.getInt("code");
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
                // errorData stays 0 when the reply has no message object, has no message.code, or
                // failed to parse, so all of those cases go on to send the request. Only a nonzero
                // message.code shows the not-registered toast.
                if (errorData == 0) {
                    //用户存在，发送请求
                    try {
                        sendBindUserInfo();
                    } catch (JSONException e) {
                        throw new RuntimeException(e);
                    }

                } else {
                    ToastHelper.show(this, R.string.the_number_not_regedit_info);
                }

                break;
            case 146:
                ToastHelper.show(this, R.string.network_error);
                break;

        }
        // Returning false means the Handler's own handleMessage also runs after this callback.
        return false;
    }
}
