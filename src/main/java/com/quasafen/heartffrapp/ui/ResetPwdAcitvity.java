/*
 * Lets the user reset a password by phone number. The send-code control checks the number, starts
 * a countdown on sendVerCodeTv and asks ArteryRequests for a code. The confirm control checks the
 * number, both password fields and the code before calling resetPassword. Both requests are given
 * mHandler, and handleMessage reacts to what values 141 to 144 on the thread that ran onCreate. A
 * 141 reply can store a string in resultMessage, which confirm passes on, so a confirm sent before
 * that reply passes the initial empty string. A 143 reply shows the outcome and closes the screen
 * on success.
 */
package com.quasafen.heartffrapp.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.quasafen.heartffrapp.R;

import app.heart.InputUtils;
import app.http.PhoneNumberValidator;
import app.http.ToastHelper;
import app.http.VerifyCodeTimer;
import app.artery.request.ArteryRequests;

import org.json.JSONException;
import org.json.JSONObject;

public class ResetPwdAcitvity extends BaseActivity implements View.OnClickListener, Handler.Callback {

    /**
     * Created at the end of onCreate and passed to both ArteryRequests calls; onStop clears
     * whatever is still queued on it.
     */
    public Handler mHandler;
    /**
     * Current shown state of each password field; onClick flips it before calling
     * togglePasswordVisible, so the field and icon follow the new value. Both start hidden.
     */
    public boolean pwdVisible = false;
    public boolean pwdAgainVisible = false;
    public ImageView backIv, pwdVisibleIv, pwdAgainVisibleIv;
    public EditText pwdEt, pwdAgainEt, numberEt, verifyCodeEt;
    /**
     * Read from pwdEt on every confirm attempt and only used inside that branch.
     */
    public String newPwd = null;
    public Button confirmBtn;
    public TextView sendVerCodeTv;
    /**
     * Starts empty and is replaced by the nested message string of a 141 reply with no error code;
     * confirm sends whatever value it holds at that moment.
     */
    public String resultMessage = "";

    @Override
    public void onClick(View view) {
        // Each branch ends in a return, so only one action runs per click.
        int id = view.getId();
        if (id == R.id.comfirm_btn) {
            //校验输入的手机号
            String number = InputUtils.textOf(numberEt);
            // The number goes through three checks, and each has its own toast: empty, length
            // other than 11, then the validator. For example "12345" stops at the length check
            // with input_number_error before the validator runs.
            if (number.isEmpty()) {
                ToastHelper.showToast(this, R.string.regedit_number_error);
                return;
            }
            if (number.length() != 11) {
                ToastHelper.showToast(this, R.string.input_number_error);
                return;
            }
            if (!PhoneNumberValidator.isPhoneNumber(number) || number.length() != 11) {
                ToastHelper.showToast(this, R.string.input_emergency_number_error);
                return;
            }
            // Both passwords must be non-empty, each 6 to 18 characters inclusive, and equal. For
            // example two matching 5-character entries are rejected with input_input_pwd_error_txt
            // before the equality check.
            newPwd = InputUtils.textOf(pwdEt);
            String newPwdAg = InputUtils.textOf(pwdAgainEt);
            if (newPwd.isEmpty() || newPwdAg.isEmpty()) {
                ToastHelper.showToast(this, R.string.regedit_pwd_error);
                return;
            }
            if (newPwdAg.length() < 6 || newPwdAg.length() > 18 || newPwd.length() < 6 || newPwd.length() > 18) {
                ToastHelper.showToast(this, R.string.input_input_pwd_error_txt);
                return;
            }
            if (!newPwd.equals(newPwdAg)) {
                ToastHelper.showToast(this, R.string.input_new_pwd_error);
                return;
            }
            // Only an empty code is rejected; its length and characters are not checked here.
            String veryfyCodeStr = verifyCodeEt.getText().toString();
            if (veryfyCodeStr.isEmpty() || veryfyCodeStr.isEmpty()) {
                ToastHelper.showToast(this, R.string.please_input_verify_code);
                return;
            }
            if (newPwd.isEmpty()) {
                ToastHelper.showToast(this, R.string.regedit_pwd_error);
                return;
            }
            // The loading view stays up until handleMessage dismisses it on a 143 or 144 message.
            showLoading(getString(R.string.doing_network_request_info));
            // Arguments go in this order: number, the stored resultMessage, the new password, the
            // code; the answer comes back through mHandler.
            ArteryRequests.resetPassword(mHandler, number, this.resultMessage, newPwd, veryfyCodeStr);
            return;
        } else if (id == R.id.change_pwd_visible) {//设置密码可见性
            pwdVisible = !pwdVisible;
            togglePasswordVisible(pwdEt, pwdVisibleIv, pwdVisible);
            return;
        } else if (id == R.id.change_pwd_again_visible) {
            pwdAgainVisible = !pwdAgainVisible;
            togglePasswordVisible(pwdAgainEt, pwdAgainVisibleIv, pwdAgainVisible);
            return;
        } else if (id == R.id.send_ver_code) {//发送验证码
            String number = InputUtils.textOf(numberEt);
            //检测用户输入手机号是否正确
            if (number.isEmpty()) {
                ToastHelper.showToast(this, R.string.regedit_number_error);
                return;
            } else if (!PhoneNumberValidator.isPhoneNumber(number) || number.length() != 11) {
                ToastHelper.showToast(this, R.string.input_emergency_number_error);
                return;
            }
            //开始倒计时
            VerifyCodeTimer timer = new VerifyCodeTimer(sendVerCodeTv, 60000L, 1000L);
            timer.start();
            //发送验证码
            ArteryRequests.sendChangePasswordCode(mHandler, number);
            return;
        } else if (id == R.id.back_iv) {
            finish();
            return;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_pwd);
        backIv = findViewById(R.id.back_iv);
        confirmBtn = findViewById(R.id.comfirm_btn);
        pwdVisibleIv = findViewById(R.id.change_pwd_visible);
        pwdEt = findViewById(R.id.set_pwd_et);
        pwdAgainEt = findViewById(R.id.set_pwd_again_et);
        numberEt = findViewById(R.id.number_et);
        sendVerCodeTv = findViewById(R.id.send_ver_code);
        pwdAgainVisibleIv = findViewById(R.id.change_pwd_again_visible);
        ImageView company_iv = findViewById(R.id.company_iv);
        verifyCodeEt = findViewById(R.id.verify_code_et);
        backIv.setOnClickListener(this);
        confirmBtn.setOnClickListener(this);
        pwdVisibleIv.setOnClickListener(this);
        pwdAgainVisibleIv.setOnClickListener(this);
        sendVerCodeTv.setOnClickListener(this);
        // Bound to the current thread's looper with this activity as callback, so replies are
        // handled on that thread by handleMessage.
        mHandler = new Handler(Looper.myLooper(), this);
    }

    //修改密码可见性
    public final void togglePasswordVisible(EditText passWordEt, ImageView visibleIv, boolean isVisible){
        int imageResourceId = 0;
        if (isVisible){
            passWordEt.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            imageResourceId = R.mipmap.nor_see_icon;
        }else {
            passWordEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            imageResourceId = R.mipmap.display_icon;
        }
        visibleIv.setImageResource(imageResourceId);
        // Puts the cursor after the last character once the input type has been changed.
        Editable pwdEdit = passWordEt.getText();
        passWordEt.setSelection(pwdEdit.length());
    }

    @Override
    public boolean handleMessage(Message message) {
        // Every path returns false.
        switch (message.what) {
            case 141: { // verify code response
                // message.obj must be a JSON string with a top-level integer code; any code other
                // than 200 shows network_error and skips the rest. A missing nested code leaves
                // errorCode at 0, and a parse error is only printed.
                String result_http = message.obj.toString();
                JSONObject jsonObject;
                JSONObject msg = null;
                int errorCode = 0;
                try {
                    jsonObject = new JSONObject(result_http);
                    int code = jsonObject.getInt("code");
                    if (code != 200) {
                        ToastHelper.showToast(this, R.string.network_error);
                        return false;
                    }
                    if (!jsonObject.isNull("message")) {
                        msg = jsonObject.getJSONObject("message");
                        if (!msg.isNull("code")) {
                            errorCode = msg.getInt("code");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                Log.i("----------http---------", "message:" + msg);
                Log.i("----------http---------", "errorData:" + errorCode);
                // For example {"code":200,"message":{"code":0}} without an inner "message" string
                // makes getString throw, so data stays "" and resultMessage becomes "".
                if (errorCode == 0 && msg != null) {
                    String data = "";
                    try {
                        data = msg.getString("message");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    resultMessage = data;
                }
            }
            break;
            // Falls through into 142, so a 144 message dismisses loading and then shows two
            // toasts: network_error, then get_verity_code_fail.
            case 144: // network error, also reported as a failed code request
                dismissLoading();
                ToastHelper.showToast(this, R.string.network_error);
                // falls through
            case 142:
                ToastHelper.showToast(this, R.string.get_verity_code_fail);
                break;

            // Maps the nested error code to a toast. 0 means success and finishes the screen,
            // 10030 and 10020 have their own strings, and anything else, including -1 from a parse
            // error, gets modify_pwd_fail. For example {"code":200,"message":{"code":10020}} shows
            // modify_pwd_code_invalid_fail.
            case 143: { // reset password response
                JSONObject jsonObject;
                String result_http = message.obj.toString();
                JSONObject msg = null;
                int errorCode = 0;
                try {
                    jsonObject = new JSONObject(result_http);
                    int code = jsonObject.getInt("code");
                    // Loading is dismissed on this early return too, since the final
                    // dismissLoading below is skipped.
                    if (code != 200) {
                        ToastHelper.showToast(this, R.string.network_error);
                        dismissLoading();
                        return false;
                    }
                    if (!jsonObject.isNull("message")) {
                        msg = jsonObject.getJSONObject("message");
                        if (!msg.isNull("code")) {
                            errorCode = msg.getInt("code");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    errorCode = -1;
                }
                Log.i("----------http---------", "message:" + msg);
                Log.i("----------http---------", "errorData:" + errorCode);
                // A 200 reply with no nested message object also lands here, because errorCode
                // keeps its 0 default.
                if(errorCode == 0){
                    ToastHelper.showToast(this, R.string.modify_pwd_ok);
                    finish();
                } else if(errorCode == 10030) {
                    ToastHelper.showToast(this, R.string.modify_pwd_error_info);
                } else if(errorCode == 10020) {
                    ToastHelper.showToast(this, R.string.modify_pwd_code_invalid_fail);
                } else {
                    ToastHelper.showToast(this, R.string.modify_pwd_fail);
                }
                // Runs after finish() on success as well, so the loading view is closed on every
                // path past the 200 check.
                dismissLoading();
            }
            break;
        }
        return false;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Removes reply messages already queued on mHandler when the screen stops; anything posted
        // afterwards is still delivered.
        mHandler.removeCallbacksAndMessages(null);//释放资源
    }

}
