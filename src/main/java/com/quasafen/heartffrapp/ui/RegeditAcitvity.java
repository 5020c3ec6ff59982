/*
 * Registration screen. It collects phone number, name, password twice, an SMS verification code
 * and agreement consent. Requesting a code runs SendRegisterCodeTask on a new thread and starts a
 * 60-second countdown on the request text. Confirm checks the inputs in a fixed order and toasts
 * the first failure; otherwise it runs AppRegisterTask on a new thread with this activity's
 * handler. The result comes back as message 102 or 103 to handleMessage on the UI thread. There
 * the JSON is parsed, and on success the number and password go into the "account" preferences and
 * LoginActivity is opened. Both the agreement and privacy dialogs load asset text and share the
 * dialog and button fields.
 */
package com.quasafen.heartffrapp.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.quasafen.heartffrapp.R;

import app.artery.request.AppRegisterTask;
import app.artery.request.SendRegisterCodeTask;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

import app.heart.InputUtils;

import org.json.JSONException;
import org.json.JSONObject;

import app.http.VerifyCodeTimer;
import app.http.PrefUtils;
import app.http.PhoneNumberValidator;
import app.http.ToastHelper;

public class RegeditAcitvity extends BaseActivity implements View.OnClickListener, Handler.Callback {

    public Button confirmBtn;

    public ImageView pwdVisibleIv;

    /**
     * Visibility state of the first password field; flipped on each tap of its eye icon.
     */
    public boolean pwdVisible = false;

    public boolean pwdAgainVisible = false;

    public EditText pwdEt;

    public EditText pwdAgainEt;

    public EditText numberEt;

    public EditText nameEt;


    public TextView getVerCodeTv;

    public ImageView pwdAgainVisibleIv;

    public EditText verifyCodeEt;

    /**
     * Created in onCreate on the activity's looper. AppRegisterTask posts its result here, and the
     * delayed message 2 is also sent here.
     */
    public Handler handler;

    public String defaultCode = "1111";

    public TextView userServiceAgreementTv;

    public TextView userServiceAgreement2Tv;

    public CheckBox agreementCheckBox;

    /**
     * Holds whichever agreement or privacy dialog was shown last; the agree and disagree buttons
     * dismiss this one.
     */
    public AlertDialog dialog;

    public Button agreeBtn;
    public Button disagreeBtn;

    /**
     * The values are stored as members when confirm is pressed, because handleMessage runs later
     * and needs the number and password to save them.
     */
    public String phoneNumber;
    public String password;

    public String verifyCode;

    public String userName;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_regedit);
        confirmBtn = (Button) findViewById(R.id.comfirm_btn);
        pwdVisibleIv = (ImageView) findViewById(R.id.change_pwd_visible);
        pwdEt = (EditText) findViewById(R.id.set_pwd_et);
        pwdAgainEt = (EditText) findViewById(R.id.set_pwd_again_et);
        numberEt = (EditText) findViewById(R.id.number_et);
        nameEt = (EditText) findViewById(R.id.name_et);
        getVerCodeTv = (TextView) findViewById(R.id.get_ver_code);
        pwdAgainVisibleIv = (ImageView) findViewById(R.id.change_pwd_again_visible);
        userServiceAgreementTv = (TextView) findViewById(R.id.user_service_agreement);
        userServiceAgreement2Tv = (TextView) findViewById(R.id.user_service_agreement2);
        verifyCodeEt = (EditText) findViewById(R.id.verify_code_et);
        agreementCheckBox = (CheckBox) findViewById(R.id.user_service_agreement_cb);
        confirmBtn.setOnClickListener(this);
        pwdVisibleIv.setOnClickListener(this);
        pwdAgainVisibleIv.setOnClickListener(this);
        getVerCodeTv.setOnClickListener(this);
        userServiceAgreementTv.setOnClickListener(this);
        userServiceAgreement2Tv.setOnClickListener(this);
        // Looper.myLooper() in onCreate is the main looper, so handleMessage can show toasts and
        // start activities directly.
        handler = new Handler(Looper.myLooper(), this);
    }

    @Override
    public void onClick(View v) {
        String number;
        String pwdAgain;
        switch (v.getId()) {
            case R.id.get_ver_code:
                number = InputUtils.textOf(numberEt);
                if (number.isEmpty()) { // 手机号不能为空
                    ToastHelper.showRes(this, R.string.regedit_number_error);
                } else if (!PhoneNumberValidator.isPhoneNumber(number) || number.length() != 11) {
                    ToastHelper.showRes(this, R.string.input_number_error);
                } else {
                    Log.d("-----UserDataTran----", "regedit");
                    // The task receives null where AppRegisterTask receives the handler, so no
                    // message from it reaches handleMessage.
                    new Thread(new SendRegisterCodeTask(number, null)).start();
                    // 60000 ms total with a 1000 ms tick gives sixty updates to getVerCodeTv.
                    VerifyCodeTimer verifyCodeTimer = new VerifyCodeTimer(getVerCodeTv, 60 * 1000, 1000);
                    verifyCodeTimer.start();
                    ToastHelper.showText(this, getResources().getString(R.string.setting_veriy_code_timeout_info, number));
                }
                break;
            case R.id.comfirm_btn:

               phoneNumber = numberEt.getText().toString();
               password = pwdEt.getText().toString();
                userName = nameEt.getText().toString();
                Log.i("heartffrapp_log","checkRegeditInfo,name:"+userName);
                verifyCode = verifyCodeEt.getText().toString();
                pwdAgain= InputUtils.textOf(pwdAgainEt);
                // Each failing check overwrites id, and the first one that matches wins; for
                // example, a 10-character number shows input_number_error even when the passwords
                // are empty. Only the final else returns before the toast.
                int id = R.string.input_number_error;
                if (phoneNumber.isEmpty()) {// 手机号不能为空
                    id = R.string.regedit_number_error;
                } else if (phoneNumber.length() != 11) { // 手机号必须为11位
                    id = R.string.input_number_error;
                } else if (password.isEmpty() || pwdAgain.isEmpty()) { // 密码不能为空
                    id = R.string.regedit_pwd_error;
                } else if (pwdAgain.length() < 6 || pwdAgain.length() > 18 || password.length() < 6 || password.length() > 18) { // 密码必须为6~18位以内
                    id = R.string.input_input_pwd_error_txt;
                } else if (!password.equals(pwdAgain)) { // 密码不一致
                    id = R.string.input_new_pwd_error;
                }else if (verifyCode.isEmpty()) {  //验证码不能为空
                    id = R.string.check_number_hit;
                } else if (password.length() < 6 || password.length() > 18) {
                    id = R.string.input_pwd_fail_info;
                }else if(!agreementCheckBox.isChecked()){  //用户协议未勾选
                    id = R.string.regedit_user_service_agreement_error;
                }else {
                        //请求注册
                        Log.d("-----UserDataTran----", "regedit");
                        // The task gets the values just stored in the members, along with the
                        // handler that receives its result.
                        new Thread(new AppRegisterTask(password, phoneNumber, verifyCode, userName, handler)).start();
                        return;
                }
                    // Reached only when one of the checks above failed.
                    ToastHelper.showRes(this, id);
                break;

            case R.id.user_service_agreement2:
                showPrivacyDialog();
                break;

            case R.id.agree_btn:
                dialog.dismiss();
                break;

            case R.id.disagree_btn:
                // Declining closes the dialog and also leaves the registration screen.
                dialog.dismiss();
                finish();
                break;

            case R.id.user_service_agreement:
                // Same layout and sizing as showPrivacyDialog, but with the user protocol asset
                // and title. readAssetText returns null if the asset cannot be opened.
                String userServiceAgreement = readAssetText("userProtocol.txt");

                View viewc = LayoutInflater.from(this).inflate(R.layout.privacy_dialog2, null);
                TextView privacy_policy = (TextView)viewc.findViewById(R.id.tv_title);
                disagreeBtn = (Button) viewc.findViewById(R.id.disagree_btn);
                agreeBtn = (Button) viewc.findViewById(R.id.agree_btn);
                disagreeBtn.setOnClickListener(this);
                agreeBtn.setOnClickListener(this);


                RelativeLayout user_service_agreement_rl = (RelativeLayout) viewc.findViewById(R.id.user_service_agreement_rl);
                // The row inside the dialog layout is hidden, leaving the title, text and the two
                // buttons.
                user_service_agreement_rl.setVisibility(View.GONE);
                privacy_policy.setText(R.string.user_protocol_titile);
                TextView tv_content = (TextView) viewc.findViewById(R.id.tv_content);
                tv_content.setText(userServiceAgreement);

                AlertDialog.Builder builder = new
                        AlertDialog.Builder(RegeditAcitvity.this,R.style.MyAlertDialogStyle);
                builder.setView(viewc);
                dialog = builder.show();

                // 得到当前的窗口管理器，得到当前窗口的参数设置，设置窗口的参数，通过该方法使用设置好的参数
                DisplayMetrics dm = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(dm);
                // The size is applied after show(), to the window of the dialog just displayed.
                // For example, a 1080×1920 display gives a dialog 864 wide and 960 tall.
                WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
                // 宽度为屏幕的4/5，高度为屏幕的1/2
                params.width = dm.widthPixels * 4 / 5;
                params.height =  dm.heightPixels * 1 /2;
                dialog.getWindow().setAttributes(params);
                // The window's background is made transparent, so only the inflated layout's own
                // background is visible.
                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                break;

            case R.id.change_pwd_visible:
                // The flag flips first, and then the field and icon are set to match the new
                // state.
                pwdVisible = !pwdVisible;
                togglePasswordVisible(pwdEt, pwdVisibleIv, pwdVisible);
                break;
            case R.id.change_pwd_again_visible:
                pwdAgainVisible = !pwdAgainVisible;
                togglePasswordVisible(pwdAgainEt, pwdAgainVisibleIv, pwdAgainVisible);
                break;
            default:
                break;
        }
    }

    // 隐私政策
    public void showPrivacyDialog() {
        // Also shown when message 0 reaches handleMessage. Each call replaces the dialog, agreeBtn
        // and disagreeBtn fields with those of the new dialog.
        String privacy_policy_txt = readAssetText("privacy.txt");
        // 得到自定义的view
        View viewc = LayoutInflater.from(this).inflate(R.layout.privacy_dialog2, null);
        TextView privacy_policy = (TextView)viewc.findViewById(R.id.tv_title);
        disagreeBtn = (Button) viewc.findViewById(R.id.disagree_btn);
        agreeBtn = (Button) viewc.findViewById(R.id.agree_btn);
        disagreeBtn.setOnClickListener(this);
        agreeBtn.setOnClickListener(this);


        RelativeLayout user_service_agreement_rl = (RelativeLayout) viewc.findViewById(R.id.user_service_agreement_rl);
        user_service_agreement_rl.setVisibility(View.GONE);
        privacy_policy.setText(R.string.privacy_policy);
        TextView tv_content = (TextView) viewc.findViewById(R.id.tv_content);
        tv_content.setText(privacy_policy_txt);

        AlertDialog.Builder builder = new
                AlertDialog.Builder(RegeditAcitvity.this,R.style.MyAlertDialogStyle);
        builder.setView(viewc);
        dialog = builder.show();

        // 得到当前的窗口管理器，得到当前窗口的参数设置，设置窗口的参数，通过该方法使用设置好的参数
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        // 宽度为屏幕的4/5，高度为屏幕的1/2
        params.width = dm.widthPixels * 4 / 5;
        params.height =  dm.heightPixels * 1 /2;
        dialog.getWindow().setAttributes(params);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }


    /**
     * Decodes the stream as UTF-8 and reads it line by line, appending "\n" after every line.
     * "a\r\nb" therefore becomes "a\nb\n", and an empty stream gives "".
     */
    public static String readStream(InputStream is) {
        InputStreamReader isr;// 将InputStream转换成Bufferedreader
        BufferedReader br=null;
        try {
            isr = new InputStreamReader(is, "UTF-8");
            br = new BufferedReader(isr);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String result = "";
        String temp = "";
        try {
            while ((temp = br.readLine()) != null) {
                result += temp + "\n";

            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
    * 读取asset 目录下文件。
    *
    * @return content
    */
    public String readAssetText(String fileName) {

        String content;
        try {
            // getAssets().open resolves fileName relative to the APK's assets directory. An
            // IOException is printed, and the method returns null.
            content = readStream(getAssets().open(fileName));
        } catch (IOException e) {
            e.printStackTrace();
            content = null;
        }
        return content;
    }

    /**
     * When visible, the field uses the visible-password variation and the display_icon image. When
     * hidden, it uses text class with the password variation, which masks characters, and the
     * nor_see_icon image.
     */
    public final void togglePasswordVisible(EditText editText, ImageView imageView, boolean visible) {
        int resImage;
        if (visible) {
            resImage = R.mipmap.display_icon;
            editText.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        } else {
            resImage = R.mipmap.nor_see_icon;
            editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
        imageView.setImageResource(resImage);
        // The caret is put back after the last character once the input type has been switched.
        editText.setSelection(editText.getText().length());
    }

    @Override
    public boolean handleMessage(Message msg) {
        // 0 shows the privacy dialog, 103 a generic registration error, and 102 carries the server
        // reply as msg.obj. 2000 schedules message 2, and any other code is ignored.
        switch (msg.what) {
            case 0:
                showPrivacyDialog();
                break;
            case 103:
                ToastHelper.showRes(this, R.string.regedit_error);
                break;
            //注册返回
            case 102:
                String returnStr = msg.obj.toString();
                int code = 0;
                JSONObject message = null;
                int errorData = 0;
                try {
                    JSONObject json = new JSONObject(returnStr);
                    code = json.getInt("code");
                    // Any top-level code other than 200 ends with a generic error toast and no
                    // further parsing.
                    if (code != 200) {
                        //---请求注册接口失败！--
                        ToastHelper.showRes(this, R.string.regedit_error);
                        return false;
                    }

                    // A missing or null "message", or a "message" without "code", leaves errorData
                    // at 0, which the switch below treats as success. For example, {"code":200}
                    // registers, while {"code":200,"message":{"code":9999}} gives the wrong-code
                    // toast.
                    if (!json.isNull("message")) {
                        message = json.getJSONObject("message");
                        if (!message.isNull("code")) {
                            errorData = message.getInt("code");
                            //---用户已注册！--
                            if (errorData == 10060) {
                                ToastHelper.showText(this,"用户已注册!");
                            }
                        } else {
                            errorData = 0;
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastHelper.showRes(this, R.string.regedit_error);
                    return false;
                }
                Log.i("----------http---------", "message:" + message);
                Log.i("----------http---------", "errorData:" + errorData);

                String toastInfo = "" ;
                // Inner codes other than 0, 9999 and 10060 show nothing and leave the user on this
                // screen.
                switch (errorData){
                    case 0:  //注册成功
                        toastInfo = "注册成功!";
                        ToastHelper.showText(this,toastInfo);
                        //保存账号、密码
                        PrefUtils.putString(
                                getApplicationContext(),
                                "account",
                                "number",
                                phoneNumber);
                        PrefUtils.putString(
                                getApplicationContext(),
                                "account",
                                "password",
                                password);
                        Log.i("heartffrapp_log","handleMessage,name:"+userName);
                        startActivity(new Intent(this, LoginActivity.class));
                        // finish() removes this screen, so Back from LoginActivity does not return
                        // to registration.
                        finish();
                        break;
                    case 9999:  //验证码不正确
                        toastInfo = "验证码不正确!";
                        ToastHelper.showText(this,toastInfo);
                        break;
                    case 10060:  //注册手机号重复请重新输入
                        toastInfo = "注册手机号重复，请重新输入!" ;
                        ToastHelper.showText(this,toastInfo);
                        break;
                }
                break;
            case 2000:
                // Posts an empty message 2 to this handler after 6000 ms or 30000 ms, chosen by
                // defaultCode.
                if (defaultCode == "1111") {
                    handler.sendEmptyMessageDelayed(2, 6000);
                } else {
                    handler.sendEmptyMessageDelayed(2, 30000);
                }
                break;
            default:
                break;
        }
        // Returning false makes Handler go on to call its own handleMessage as well, whatever case
        // ran.
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pending messages, such as a delayed message 2, are dropped so none are delivered to a
        // destroyed activity.
        handler.removeCallbacksAndMessages(null);
    }
}
