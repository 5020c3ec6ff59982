/*
 * Collects a phone number and password and sends the login request with this activity's handler.
 * The reply arrives as a Message on the main thread and ends in either a failure toast or a
 * signed-in session. On success, handleMessage parses the JSON and saves the token and number in
 * the "account" preferences. It then sets MyApplication's userNumber, and only after that fires
 * the follow-up requests, starts the services and switches to MainActivity. The register and
 * forgot-password labels only open their screens.
 */
package com.quasafen.heartffrapp.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.quasafen.heartffrapp.MyApplication;
import com.quasafen.heartffrapp.R;
import com.quasafen.heartffrapp.service.GetAllUserDataService;
import com.quasafen.heartffrapp.service.MyMqttService;

import app.artery.request.ArteryRequests;
import app.heart.InputUtils;
import app.http.PrefUtils;
import app.http.ToastHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Phone + password login. On success it stores the token and number, asks for the user info (109)
 * and the bound list (163) on MyApplication's handler, starts the background services and opens
 * MainActivity in a new task.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener, Handler.Callback {

    public EditText numberEdit;
    public EditText pwdEdit;
    public Handler handler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        numberEdit = findViewById(R.id.number_et);
        pwdEdit = findViewById(R.id.pwd_et);
        Button loginButton = findViewById(R.id.login_btn);
        TextView regeditView = findViewById(R.id.regedit_tv);
        TextView forgetPwdView = findViewById(R.id.forget_pwd_tv);
        loginButton.setOnClickListener(this);
        regeditView.setOnClickListener(this);
        forgetPwdView.setOnClickListener(this);

        // Registration stores number and password; sign-out keeps the last number in pre_number.
        String number = PrefUtils.getString(this, "account", "number");
        // An empty stored number means there is no current account, so the field falls back to the
        // last number kept at sign-out.
        numberEdit.setText(number.isEmpty() ? PrefUtils.getString(this, "account", "pre_number") : number);
        pwdEdit.setText(PrefUtils.getString(this, "account", "password"));

        // Looper.myLooper() in onCreate is the main looper, so login replies are handled on the UI
        // thread, where toasts and starting activities are allowed.
        handler = new Handler(Looper.myLooper(), this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_btn: {
                String phone = InputUtils.textOf(numberEdit);
                String pwd = InputUtils.textOf(pwdEdit);
                // Both fields are required; while either is empty, nothing is sent and no loading
                // dialog appears.
                if (phone.isEmpty() || pwd.isEmpty()) {
                    ToastHelper.show(this, R.string.login_input_empty_info);
                } else {
                    showLoading(getString(R.string.login_title));
                    ArteryRequests.login(handler, phone, pwd);
                }
            }
            break;
            case R.id.regedit_tv:
                startActivity(new Intent(this, RegeditAcitvity.class));
                break;
            case R.id.forget_pwd_tv:
                startActivity(new Intent(this, ResetPwdAcitvity.class));
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Sign-out and account cancellation open this screen over the signed-out home screen.
        finishAffinity();
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Every reply, success or failure, closes the loading dialog opened in onClick before it
        // is examined.
        dismissLoading();
        switch (msg.what) {
            case 107: {
                String token = "";
                // code starts at -1 and token starts empty. A reply whose outer code is not 200,
                // or whose JSON fails to parse, therefore falls into the failure branch below.
                int code = -1;
                try {
                    JSONObject json = new JSONObject(msg.obj.toString());
                    if (json.getInt("code") == 200) {
                        JSONObject message = json.getJSONObject("message");
                        // A missing inner code counts as 0. Success therefore needs the inner
                        // "message" object to give code 0 (or none) and a non-empty token in its
                        // own "message" field.
                        code = message.optInt("code", 0);
                        token = message.optString("message");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Log.i("heartffrapp_log", "login,code:" + code);
                if (code != 0 || token.isEmpty()) {
                    ToastHelper.show(this, R.string.login_fail_info);
                    break;
                }
                // The number is read from the field again at reply time and saved with the token.
                // Both requests below use it as the account key and report to MyApplication's
                // handler, so their results outlive this activity.
                String phone = InputUtils.textOf(numberEdit);
                PrefUtils.putString(this, "account", "token", token);
                PrefUtils.putString(this, "account", "number", phone);
                MyApplication.instance.userNumber = phone;
                ArteryRequests.getUserInfo(MyApplication.instance.messageHandler, phone);
                ArteryRequests.getBoundUserList(MyApplication.instance.messageHandler, phone);
                startService(new Intent(this, MyMqttService.class));
                startService(new Intent(this, GetAllUserDataService.class));
                Intent intent = new Intent(this, MainActivity.class);
                // NEW_TASK with CLEAR_TASK removes this screen and everything beneath it, so Back
                // from MainActivity does not return to login.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
            }
            break;
            case 108:
                // This branch only shows the network error toast; the fields keep their text so
                // the user can retry.
                ToastHelper.show(this, R.string.network_error);
                break;
        }
        return true;
    }
}
