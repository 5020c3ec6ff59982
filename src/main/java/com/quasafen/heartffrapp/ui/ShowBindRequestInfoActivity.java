/*
 * Shows an incoming bind request, lets the user accept or refuse it with three sharing toggles,
 * and reports the outcome. Intent extras fill the request fields in onCreate. A click on accept or
 * refuse sends the decision through ArteryRequests.setBindStatus with this activity's handler,
 * records the choice in state, and deletes the stored request row when an id was passed. The reply
 * arrives in handleMessage. On success it saves the bound user locally, removes the pending
 * requests from that number and finishes. Once the reply carries a result code, it also publishes
 * a requestBindUserAck JSON message over MQTT to the requester's topic.
 */
package com.quasafen.heartffrapp.ui;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.quasafen.heartffrapp.R;
import com.quasafen.heartffrapp.service.MyMqttService;

import app.selsarix.HeartDatabase;
import app.heart.InputUtils;
import app.model.BoundUser;
import app.artery.request.ArteryRequests;
import app.http.PrefUtils;
import app.http.ToastHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener and, as Handler.Callback, receives the replies posted to handler.
 */
public class ShowBindRequestInfoActivity extends BaseActivity implements View.OnClickListener, Handler.Callback {
    public ImageView backIv;
    public TextView bindTv;
    public EditText notesEt;
    public TextView nameTv;
    public TextView phoneNumberTv;
    public TextView refuseTv;
    /**
     * Built on Looper.myLooper() inside onCreate, which is the main looper, so handleMessage runs
     * on the UI thread and may touch views and show toasts.
     */
    public Handler handler;

    public String location = "";

    /**
     * userNumber is the signed-in account's number from preferences. bindNumber, bindName and
     * bindNotes come from the intent and describe the requester; getStringExtra returns null for a
     * missing key, so the "" initial values can be replaced by null.
     */
    public String userNumber, bindNumber = "", bindName = "", bindNotes;

    public RelativeLayout locationRl;
    public RelativeLayout estimateRl;
    public RelativeLayout monitorRl;
    public ImageView monitorSwitchIv;
    public ImageView locationSwitchIv;
    public ImageView estimateSwitchIv;

    /**
     * All three sharing toggles start on, and each click on a row flips one of them. Their values
     * go to the server on accept, into the saved BoundUser, and into the MQTT ack.
     */
    public boolean locationFlag = true;
    public boolean estimateFlag = true;
    public boolean monitorFlag = true;

    public int state = 1; //状态 1, 接受  0, 拒绝
    /**
     * Row id of the stored request, taken from the "id" extra. The default -1 means no row is
     * deleted on accept or refuse.
     */
    public int position = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_show_bind_request);

        phoneNumberTv = (TextView) findViewById(R.id.phoneNumber_tv);

        Intent intent = getIntent();

        userNumber = PrefUtils.getString(this.getApplicationContext(), "account", "number");
        backIv = (ImageView) findViewById(R.id.back_iv);
        bindTv = (TextView) findViewById(R.id.bind_tv);
        nameTv = (TextView) findViewById(R.id.name_tv);
        refuseTv = (TextView) findViewById(R.id.refuse_tv);
        locationRl = (RelativeLayout) findViewById(R.id.location_rl);
        estimateRl = (RelativeLayout) findViewById(R.id.estimate_rl);
        locationSwitchIv = (ImageView) findViewById(R.id.location_swtich_iv);
        estimateSwitchIv = (ImageView) findViewById(R.id.estimate_swtich_iv);
        monitorSwitchIv = (ImageView) findViewById(R.id.monitor_swtich_iv);
        monitorRl = (RelativeLayout) findViewById(R.id.monitor_rl);
        notesEt = (EditText) findViewById(R.id.notes_et);

        position = intent.getIntExtra("id", -1);
        bindNumber = intent.getStringExtra("bind_number");
        bindName = intent.getStringExtra("bind_name");
        bindNotes = intent.getStringExtra("bind_notes");
        location = intent.getStringExtra("location");

        phoneNumberTv.setText(bindNumber);
        nameTv.setText(bindName);

        backIv.setOnClickListener(this);
        bindTv.setOnClickListener(this);
        refuseTv.setOnClickListener(this);
        locationRl.setOnClickListener(this);
        estimateRl.setOnClickListener(this);
        monitorRl.setOnClickListener(this);

        handler = new Handler(Looper.myLooper(), this);
    }

    /**
     * 权限，获取GPS地址使用
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 123 is handled and other codes are ignored. An empty grantResults
        // array, which Android passes when the request is interrupted, takes the toast branch just
        // like a denial.
        switch (requestCode) {
            case 123:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    getLocation();
                } else {
                    Toast.makeText(this, "需要位置权限以获取当前城市信息", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    private void getLocation() {
        Log.i("heartffrapp_log", "getLocation");
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            Log.i("heartffrapp_log", "getLocation，return");
            return;
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.back_iv:
                finish();
                break;
            case R.id.bind_tv:
                //绑定
                state = 1;
                // Accept sends status 1 with the current toggle values. It passes both the
                // requester's own note (bindNotes) and the text typed into notesEt.
                ArteryRequests.setBindStatus(handler, userNumber, this.bindNumber, this.bindNotes, InputUtils.textOf(notesEt), 1, locationFlag, estimateFlag, monitorFlag);
                try {
                    // The toast is wrapped in try/catch so a failure there is only logged and the
                    // stored request row below is still deleted.
                    ToastHelper.show(this, R.string.send_bind_user_info);
                } catch (Exception e) {
                    Log.e("heartffrapp_log", "bindUserInfo,e:" + e);
                }
                // The row is deleted as soon as the request is sent, before any reply, so it is
                // gone even if the reply later reports an error.
                if (this.position != -1) {
                    HeartDatabase.deleteBindMsgById(this.position);
                }
                break;
            case R.id.refuse_tv: //拒绝
                state = 0;
                // Refuse sends status 0 and forces all three sharing flags to false, whatever the
                // toggles show.
                ArteryRequests.setBindStatus(handler, userNumber, this.bindNumber, this.bindNotes, InputUtils.textOf(notesEt), 0, false, false, false);
                ToastHelper.show(this, R.string.send_bind_user_info);
                if (this.position != -1) {
                    HeartDatabase.deleteBindMsgById(this.position);
                }
                break;
            case R.id.location_rl:
                locationFlag = !locationFlag;
                // The tick image is hidden with INVISIBLE rather than GONE, so the row layout
                // keeps its size while the toggle is off.
                if (locationFlag) {
                    locationSwitchIv.setVisibility(View.VISIBLE);
                } else {
                    locationSwitchIv.setVisibility(View.INVISIBLE);
                }
                break;
            case R.id.estimate_rl:
                estimateFlag = !estimateFlag;
                if (estimateFlag) {
                    estimateSwitchIv.setVisibility(View.VISIBLE);
                } else {
                    estimateSwitchIv.setVisibility(View.INVISIBLE);
                }
                break;
            case R.id.monitor_rl:
                monitorFlag = !monitorFlag;
                if (monitorFlag) {
                    monitorSwitchIv.setVisibility(View.VISIBLE);
                } else {
                    monitorSwitchIv.setVisibility(View.INVISIBLE);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // What 117 carries the reply body in msg.obj, and a top-level code other than 200 shows
        // the error toast and stops without publishing. What 118 only shows the same error toast.
        // Every path returns false.
        switch (msg.what) {
            case 117:
                String json = msg.obj.toString();
                try {
                    JSONObject jsonObj = new JSONObject(json);
                    if (jsonObj.getInt("code") != 200) {
                        ToastHelper.show(this, R.string.set_bind_state_error_info);
                        return false;
                    }

                    // The ack is built only when both message and message.code are present. A 200
                    // reply without them does nothing more and leaves the activity open.
                    if (!jsonObj.isNull("message")) {
                        JSONObject messageobj = jsonObj.getJSONObject("message");

                        if (!messageobj.isNull("code")) {
                            int result_code = messageobj.getInt("code");

                            Log.e("heartffrapp_log", "SET_BIND_USER,result_code:" + result_code);

                            // In the ack, user_number is the requester and bind_number is this
                            // account. user_nameA and location are read from this account's
                            // preferences, while user_notesA is the requester's note from the
                            // intent.
                            String user_number = bindNumber; //绑定请求发送方number

                            String user_name = PrefUtils.getString(this.getApplicationContext(), "account", "name");
                            String user_notes = bindNotes;

                            // Copies state from the last click, so the ack reports accept (1) or
                            // refuse (0) as the user chose.
                            int status = state;// 状态 1, 接受  0, 拒绝

                            String bind_number = userNumber;

                            String location = PrefUtils.getString(this.getApplicationContext(), "account", "location");
                            int result;
                            // Example: a result_code of 0 gives result 0 and the success path. Any
                            // other code, such as 10060, gives result -1. There, 10060 shows the
                            // already-bound toast and any other code shows the general error
                            // toast.
                            if (result_code == 0) {
                                result = 0;

                                // The saved record uses the trimmed note typed on this screen, not
                                // the requester's bindNotes. It also takes the intent's location
                                // and the current toggle values.
                                BoundUser bu = new BoundUser(this.bindNumber, this.bindName, notesEt.getText().toString().trim(), 1, 0, null, this.location,
                                        this.locationFlag, this.estimateFlag, this.monitorFlag);
                                BoundUser find = HeartDatabase.queryBindUserByNumber(this.bindNumber);
                                // Inserts only when no local user has this number (a found id of
                                // -1) and the choice was accept. A refusal or a repeated reply
                                // therefore adds no row.
                                if (find.id == -1 && status == 1) {
                                    //将绑定成功的用户信息保存进本地数据库
                                    HeartDatabase.insertBindUser(bu);
                                }

                                final String number = this.bindNumber;
                                Log.i("heartffrapp_db", "deleteBindMsgInfoByNumber,number:" + number);
                                final SQLiteDatabase database = HeartDatabase.database;

                                // Deletes by number every stored request from this requester, not
                                // just the row named by position. It uses HeartDatabase.database
                                // directly.
                                database.delete(
                                        "t_bind_msg",
                                        "bind_number=?",
                                        new String[]{number});
                                ToastHelper.show(this, R.string.set_bind_state_ok_info);

                                boolean user_info_flag = this.locationFlag;
                                boolean risk_date_flag = this.estimateFlag;
                                boolean monitor_date_flag = this.monitorFlag;

                                JSONObject resultObj = new JSONObject();
                                resultObj.put("msgType", "requestBindUserAck");
                                resultObj.put("user_number", user_number);
                                resultObj.put("bind_number", bind_number);
                                resultObj.put("user_nameA", user_name);
                                resultObj.put("user_notesA", user_notes);
                                resultObj.put("state", status);
                                resultObj.put("location", location);
                                resultObj.put("result", result);

                                resultObj.put("user_info_flag", user_info_flag);
                                resultObj.put("risk_date_flag", risk_date_flag);
                                resultObj.put("monitor_date_flag", monitor_date_flag);
                                // The topic is "mqtt" followed by the requester's number. For
                                // example, bindNumber "42" publishes to "mqtt42", so the requester
                                // receives the ack.
                                MyMqttService.runningService.publish("mqtt" + bindNumber, resultObj.toString());

                                // Finishes only on success. On an error reply the activity stays
                                // open.
                                finish();

                            } else {
                                // The error path publishes the same ack with result -1 and makes
                                // no local database change beyond the deletion already done at
                                // click time.
                                result = -1;

                                if (result_code == 10060) {
                                    ToastHelper.show(this, R.string.bind_user_bound_error_info);
                                } else {
                                    ToastHelper.show(this, R.string.set_bind_state_error_info);
                                }

                                JSONObject resultObj = new JSONObject();
                                resultObj.put("msgType", "requestBindUserAck");
                                resultObj.put("user_number", user_number);
                                resultObj.put("bind_number", bind_number);
                                resultObj.put("user_nameA", user_name);
                                resultObj.put("user_notesA", user_notes);
                                resultObj.put("state", status);
                                resultObj.put("location", location);
                                resultObj.put("result", result);

                                boolean user_info_flag = this.locationFlag;
                                boolean risk_date_flag = this.estimateFlag;
                                boolean monitor_date_flag = this.monitorFlag;

                                resultObj.put("user_info_flag", user_info_flag);
                                resultObj.put("risk_date_flag", risk_date_flag);
                                resultObj.put("monitor_date_flag", monitor_date_flag);

                                MyMqttService.runningService.publish("mqtt" + bindNumber, resultObj.toString());
                            }
                        }
                    }
                } catch (JSONException e) {
                    // A JSONException from parsing or put skips every step after the failing call,
                    // including the toast, the publish and finish.
                    e.printStackTrace();
                }
                break;
            case 118:
                ToastHelper.show(this, R.string.set_bind_state_error_info);
                break;
        }
        return false;
    }
}
