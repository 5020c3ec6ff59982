/*
 * Resets an account password through phone verification in two network rounds. Tapping the
 * send-code view checks the phone number, starts a 60-second countdown on that view and asks
 * ArteryRequests to send a code. The reply reaches handleMessage through the handler and may carry
 * a string that is saved in serverMessage. Tapping confirm checks the phone, both passwords and
 * the code, shows a loading dialog and sends the reset with serverMessage; the reply then shows
 * either a success toast that finishes the screen or a failure toast.
 */
package com.quasafen.heartffrapp.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.quasafen.heartffrapp.R;

import app.artery.request.ArteryRequests;
import app.heart.InputUtils;
import app.http.PhoneNumberValidator;
import app.http.ToastHelper;
import app.http.VerifyCodeTimer;

import org.json.JSONException;
import org.json.JSONObject;

public class AcitvityResetPwd extends BaseActivity implements View.OnClickListener,Handler.Callback{

    public ImageView backButton;
    public Button confirmButton;
    public ImageView pwdVisibleButton;
    public EditText pwdEdit;
    public EditText pwdAgainEdit;
    public EditText numberEdit;
    public TextView sendCodeView;
    public ImageView pwdAgainVisibleButton;
    public boolean pwdVisible = false;
    public boolean pwdAgainVisible = false;
    public EditText verifyCodeEdit;
    public String newPwd = null;

    /**
     * Holds the string from the last successful send-code reply; it starts empty and is passed to
     * resetPassword as it is, so a reset sent before any code reply carries an empty string.
     */
    public String serverMessage = "";

    /**
     * Built in onCreate on the current looper with this activity as callback, so ArteryRequests
     * results are handled in handleMessage on the UI thread.
     */
    public Handler handler;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_pwd);

        backButton = findViewById(R.id.back_iv);
        confirmButton = findViewById(R.id.comfirm_btn);
        pwdVisibleButton = findViewById(R.id.change_pwd_visible);
        pwdEdit = findViewById(R.id.set_pwd_et);
        pwdAgainEdit = findViewById(R.id.set_pwd_again_et);
        numberEdit = findViewById(R.id.number_et);
        sendCodeView = findViewById(R.id.send_ver_code);
        pwdAgainVisibleButton = findViewById(R.id.change_pwd_again_visible);
        ImageView imageView = findViewById(R.id.company_iv);
        verifyCodeEdit = findViewById(R.id.verify_code_et);

        backButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        pwdVisibleButton.setOnClickListener(this);
        pwdAgainVisibleButton.setOnClickListener(this);
        sendCodeView.setOnClickListener(this);

        handler = new Handler(Looper.myLooper(), this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_iv: {
                finish();
            }
            break;
            case R.id.comfirm_btn: {
                String phone = InputUtils.textOf(numberEdit);
                // A tip of 0 means no message is queued; branches that toast directly leave it at
                // 0, so the check after the chain does not show a second toast.
                int tip = 0;
                if ((phone).isEmpty()) {
                    ToastHelper.show(this, R.string.regedit_number_error);
                } else if ((phone).length() != 11) {
                    // Only the length is checked at this step; PhoneNumberValidator is applied
                    // only on the send-code path.
                    tip = R.string.input_number_error;
                } else {
                    String pwd = InputUtils.textOf(pwdEdit);
                    // newPwd is stored before any password check passes, so it holds whatever was
                    // typed at the last confirm tap.
                    newPwd = pwd;
                    String pwdAgain = InputUtils.textOf(pwdAgainEdit);
                    if (pwd.isEmpty() || pwdAgain.isEmpty()) {
                        ToastHelper.show(this, R.string.regedit_pwd_error);
                    } else if (pwdAgain.length() < 6 || pwdAgain.length() > 18 ||
                            pwd.length() < 6 || pwd.length() > 18) {
                        tip = R.string.input_input_pwd_error_txt;
                    } else if (!pwd.equals(pwdAgain)) {
                        tip = R.string.input_new_pwd_error;
                    } else {
                            String verificationCode = verifyCodeEdit.getText().toString();
                            if (verificationCode.isEmpty()) {
                                tip = R.string.please_input_verify_code;
                            } else if (verificationCode.isEmpty()) {
                                tip = R.string.please_input_verify_code;
                            }else if (pwd.isEmpty()){
                                ToastHelper.show(this, R.string.regedit_pwd_error);
                            }else {
                                // handleMessage closes this dialog for results 143 and 144,
                                // including the early return on a non-200 reply to 143.
                                showLoading(getString(R.string.doing_network_request_info));
                                ArteryRequests.resetPassword(handler, phone, serverMessage, pwd, verificationCode);
                            }
                    }
                }

                if (tip != 0) {
                    ToastHelper.show(this, tip);
                }
            }
            break;
            case R.id.change_pwd_again_visible: {
                pwdAgainVisible = !(pwdAgainVisible);
                setPasswordVisible(pwdAgainEdit, pwdAgainVisibleButton, pwdAgainVisible);
            }
            break;
            case R.id.change_pwd_visible: {
                pwdVisible = !(pwdVisible);
                setPasswordVisible(pwdEdit, pwdVisibleButton, pwdVisible);
            }
            break;
            case R.id.send_ver_code: {
                String phone = InputUtils.textOf(numberEdit);
                if ((phone).isEmpty()) {
                    ToastHelper.show(this, R.string.regedit_number_error);
                } else if (!PhoneNumberValidator.isValid(phone) ||
                        phone.length() != 11) {
                    ToastHelper.show(this, R.string.input_emergency_number_error);
                } else {
                    // The countdown runs 60000 ms with 1000 ms ticks on sendCodeView and starts
                    // before the request is sent, so it runs even if the request later fails.
                    VerifyCodeTimer timer = new VerifyCodeTimer(sendCodeView, 60000L, 1000L);
                    timer.start();
                    ArteryRequests.sendChangePasswordCode(handler, phone);
                }
            }
            break;
            default:
                break;
        }
    }

    @Override
    public boolean handleMessage(Message message) {
        String response ;
        JSONObject messageJson = null;
        int errorCode = 0;
        // Results arrive in message.what: 141 and 143 carry a JSON reply in message.obj, while 142
        // and 144 only pick toasts.
        switch (message.what) {
            case 141: {
                // Only an outer code of 200 is examined further; a null or absent "message" counts
                // as errorCode 0, and an inner "code" inside that object becomes errorCode.
                response = message.obj.toString();
                try {
                    JSONObject jObject = new JSONObject(response);
                    int code = jObject.getInt("code");
                    if(code == 200){
                        if(jObject.isNull("message")){
                            errorCode=0;
                        }else{
                            messageJson = jObject.getJSONObject("message");
                            if(!messageJson.isNull("code")){
                                errorCode = messageJson.getInt("code");
                            }else {
                                errorCode = 0;
                            }
                        }
                    }else{
                        ToastHelper.show(this, R.string.network_error);
                        return false;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Log.i("----------http---------", "message:" + messageJson);
                Log.i("----------http---------", "errorData:" + errorCode);
                // serverMessage changes only when the inner object exists without an error code;
                // for example {"code":200,"message":{"message":"abc"}} stores "abc", while
                // {"code":200,"message":{"code":5}} keeps the previous value.
                if(errorCode == 0 && messageJson != null){
                    try {
                        serverMessage = messageJson.getString("message");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }break;
            // There is no break here, so execution continues into case 142 and the
            // verification-code failure toast is shown as well.
            case 144:
                dismissLoading();
                ToastHelper.show(this, R.string.network_error);
            case 142:{
                ToastHelper.show(this, R.string.get_verity_code_fail);
            }break;
            case 143: {
                response = message.obj.toString();
                try {
                    JSONObject jObject  = new JSONObject(response);
                    int code = jObject.getInt("code");
                    if(code==200){
                        if(jObject.isNull("message")){
                            errorCode=0;
                        }else{
                            messageJson = jObject.getJSONObject("message");
                            if(!messageJson.isNull("code")){
                                errorCode = messageJson.getInt("code");
                            }else {
                                errorCode = 0;
                            }
                        }
                    }else{
                        // The dialog is dismissed here because the return skips the dismissLoading
                        // call at the end of this case.
                        ToastHelper.show(this, R.string.network_error);
                        dismissLoading();
                        return false;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A reply that cannot be parsed becomes errorCode -1 and ends in the generic
                    // modify_pwd_fail toast below.
                    errorCode = -1;
                }
                Log.i("----------http---------", "message:" + messageJson);
                Log.i("----------http---------", "errorData:" + errorCode);
                if (errorCode == 0) {
                    ToastHelper.show(this, R.string.modify_pwd_ok);
                    this.finish();
                }else{
                    int tip = R.string.modify_pwd_fail;
                    // Inner codes 10030 and 10020 get their own messages; every other nonzero
                    // code, including -1, keeps modify_pwd_fail.
                    if(errorCode == 10030){
                        tip = R.string.modify_pwd_error_info;
                    }else if(errorCode == 10020){
                        tip = R.string.modify_pwd_code_invalid_fail;
                    }
                    ToastHelper.show(this, tip);
                }
                dismissLoading();
            }break;
            default:
                break;
        }
        return false;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Discards messages and callbacks already queued when the screen stops; replies posted
        // after this point are still handled.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Switches an entry between plain and masked text and swaps the eye icon to match; callers
     * flip their flag first, so visible is the new state, and setting the selection to the text
     * length keeps the cursor at the end after the input type changes.
     */
    public final void setPasswordVisible(EditText editText, ImageView pwdVisibleButton, boolean visible) {
        int iconResID;
        if(visible){
            iconResID = R.mipmap.nor_see_icon;
            editText.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        }else{
            iconResID = R.mipmap.display_icon;
            editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
        pwdVisibleButton.setImageResource(iconResID);
        editText.setSelection(editText.getText().length());
    }
}
