/*
 * Builds the account and settings screen. onCreateView inflates the layout, shows the saved
 * account number and a default avatar, and routes each row's click to onClick, which either opens
 * another activity or builds a dialog (privacy text, sign-out confirmation, or choice of bind
 * method). A granted camera permission (request 1) launches the scanner for result 1001;
 * onActivityResult then decrypts the returned code and, if it has 11 characters, opens the
 * bind-info screen. handleMessage takes a sign-out response: on success it wipes the "account"
 * preferences, opens login, stops the MQTT service and closes the dialog that onClick created.
 */
package app.heart;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.quasafen.heartffrapp.R;
import com.quasafen.heartffrapp.service.MyMqttService;
import com.quasafen.heartffrapp.ui.BoundListActivity;
import com.quasafen.heartffrapp.ui.EstimateListActivity;
import com.quasafen.heartffrapp.ui.LoginActivity;
import com.quasafen.heartffrapp.ui.MsgListActivity;
import com.quasafen.heartffrapp.ui.ScanCodeActivity;
import com.quasafen.heartffrapp.ui.SettingListActivity;
import com.quasafen.heartffrapp.ui.ShowScanBindUserInfoActivity;
import com.quasafen.heartffrapp.ui.UserInfoActivity;

import app.adapter.LogUtils;
import androidx.core.content.ContextCompat;
import app.dialog.BindUserClickListener;
import app.dialog.ConfirmDialog;
import app.dialog.ScanCodeClickListener;
import app.dialog.TipDialog;
import app.http.AesCrypto;
import app.http.AvatarResources;
import app.http.PrefUtils;
import app.http.ToastHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is its own click listener and message callback, so onClick and handleMessage are
 * the single entry points for user taps and async results.
 */
public class SettingFragment extends Fragment implements View.OnClickListener, Handler.Callback {
    public View rootView;
    public TextView estimateDataTv;
    public LinearLayout privacyPolicyLl;
    public LinearLayout boundLl;
    public LinearLayout myBindLl;
    public ImageView userPic;
    public LinearLayout settingLl;
    public LinearLayout msgCenterLl;
    public TextView signOutTv;
    public TextView userNumberTv;
    /**
     * Set each time the privacy dialog opens; the ok_btn branch of onClick dismisses whichever
     * instance is stored here.
     */
    public AlertDialog privacyDialog;
    public Button okButton;
    /**
     * Kept as a field so a repeat tap can dismiss the old dialog and so handleMessage can close it
     * after a successful sign-out.
     */
    public ConfirmDialog signOutDialog;
    public TipDialog bindWayDialog;
    /**
     * Holds the latest scanner output, first raw and then decrypted, overwritten on every scan
     * result.
     */
    public String scanResult = null;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_setting, container, false);
        estimateDataTv = rootView.findViewById(R.id.estimate_data_tv);
        privacyPolicyLl = rootView.findViewById(R.id.privacy_policy_ll);
        boundLl = rootView.findViewById(R.id.bound_ll);
        myBindLl = rootView.findViewById(R.id.my_bind_ll);
        userPic = rootView.findViewById(R.id.user_pic);
        settingLl = rootView.findViewById(R.id.setting_ll);
        msgCenterLl = rootView.findViewById(R.id.msg_center_ll);
        signOutTv = rootView.findViewById(R.id.sign_out);
        userNumberTv = rootView.findViewById(R.id.user_number_tv);

        // An empty or missing "user_pic" string means no custom avatar, so one of the bundled
        // defaults is shown instead.
        String avatar = PrefUtils.getString(getContext(), "account", "user_pic");
        int position = PrefUtils.getInt(getContext(), "account", "def_pic");
        // A stored index of -1 falls back to the first default avatar, which keeps the array
        // lookup below in range for that case.
        if (position == -1) {
            position = 0;
        }
        if (avatar == null || avatar.isEmpty()) {
            userPic.setImageResource(AvatarResources.defaultAvatars[position]);
        }
        // Shows whatever number is saved; after sign-out this is the empty string that
        // handleMessage writes.
        userNumberTv.setText(PrefUtils.getString(getContext(), "account", "number"));

        // Binds a handler to the current thread's looper with this fragment as callback, so
        // messages sent to it reach handleMessage on that thread.
        new Handler(Looper.myLooper(), this);
        estimateDataTv.setOnClickListener(this);
        privacyPolicyLl.setOnClickListener(this);
        boundLl.setOnClickListener(this);
        myBindLl.setOnClickListener(this);
        userPic.setOnClickListener(this);
        settingLl.setOnClickListener(this);
        msgCenterLl.setOnClickListener(this);
        signOutTv.setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        LogUtils.log("onRequestPermissionsResult,requestCode:", requestCode, "heartffrapp_log");
        if (requestCode == 11) {
            // Fails if either storage permission is missing, so a user who grants only read access
            // still gets the failure toast.
            if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ToastHelper.showToast(getContext(), "存储权限获取失败!");
                Log.i("heartffrapp_log", "存储权限获取失败");
            }
        } else if (requestCode == 1) {
            Log.i("heartffrapp_log", "onRequestPermissionsResult,GET_CAMERA");
            if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                Log.i("heartffrapp_log", "startScanCodeActivity");
                // Scanning needs the camera, so the scanner is only launched once the permission
                // is confirmed; its result comes back through onActivityResult under code 1001.
                startActivityForResult(new Intent(getContext(), ScanCodeActivity.class), 1001);
            } else {
                ToastHelper.showToast(getContext(), "摄像头权限获取失败!");
                Log.e("heartffrapp_log", "camera权限获取失败");
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // 在此处改变头像的显示
        String avatar = PrefUtils.getString(getContext(), "account", "user_pic");
        int position = PrefUtils.getInt(getContext(), "account", "def_pic");
        if (position == -1) {
            position = 0;
        }
        if (avatar == null || avatar.isEmpty()) {
            userPic.setImageResource(AvatarResources.defaultAvatars[position]);
        }
    }

    @Override
    public boolean handleMessage(@NonNull Message message) {
        switch (message.what) {
            case 129:
                String resultData = message.obj.toString();
                try {
                    Log.i("heartffrapp_log", "resultData:" + resultData);
                    JSONObject jsonObject = new JSONObject(resultData);
                    int code = jsonObject.getInt("code");
                    // Sign-out counts as successful only when the outer code is 200 and the nested
                    // "message" object has code 0 or no code. For example,
                    // {"code":200,"message":{"code":0}} logs out,
                    // {"code":200,"message":{"code":3}} does nothing visible, and {"code":500}
                    // shows the error toast.
                    if (code == 200) {
                        if (!jsonObject.isNull("message")) {
                            JSONObject msg = jsonObject.getJSONObject("message");
                            int errorCode = 0;
                            if (!msg.isNull("code")) {
                                errorCode = msg.getInt("code");
                            }
                            if (errorCode == 0) {
                                // The current number is read before it is cleared so it can be
                                // kept as "pre_number".
                                String number = PrefUtils.getString(getContext(), "account", "number");
                                // 写入上一次登录号码
                                PrefUtils.putString(getContext(), "account", "pre_number", number);
                                // 清除账号信息
                                PrefUtils.putString(getContext(), "account", "permanent residence", "");
                                PrefUtils.putString(getContext(), "account", "number", "");
                                PrefUtils.putInt(getContext(), "account", "id", 0);
                                PrefUtils.putString(getContext(), "account", "location", "");
                                PrefUtils.putInt(getContext(), "account", "unread_msg", 0);
                                // 清除token
                                PrefUtils.putString(getContext(), "account", "token", "");

                                // Login is started before the MQTT service is stopped and the
                                // confirmation dialog is closed; signOutDialog is non-null here
                                // because onClick creates it before any sign-out request is made.
                                startActivity(new Intent(getContext(), LoginActivity.class));
                                MyMqttService.runningService.stopSelf();
                                signOutDialog.dismiss();
                            }
                        }
                    } else {
                        ToastHelper.showToastRes(getContext(), R.string.send_para_error);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 130:
                ToastHelper.showToastRes(getContext(), R.string.send_para_error);
                break;
        }
        return false;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.estimate_data_tv:
                startActivity(new Intent(getContext(), EstimateListActivity.class));
                break;
            case R.id.privacy_policy_ll:
                String txt;
                try {
                    // If the asset cannot be opened, txt stays null and the dialog below still
                    // opens with empty content.
                    txt = readStream(getContext().getAssets().open("privacy.txt"));
                } catch (IOException e) {
                    e.printStackTrace();
                    txt = null;
                }
                View contentView = LayoutInflater.from(getContext()).inflate(R.layout.privacy_dialog, null);
                TextView title = contentView.findViewById(R.id.tv_title);
                CheckBox agreeCb = contentView.findViewById(R.id.user_service_agreement_cb);
                Button disagreeBtn = contentView.findViewById(R.id.disagree_btn);
                okButton = contentView.findViewById(R.id.ok_btn);
                LinearLayout oklin = contentView.findViewById(R.id.ll_ok);
                LinearLayout btnLl = contentView.findViewById(R.id.ll_btn_bottom);
                RelativeLayout useLin = contentView.findViewById(R.id.user_service_agreement_rl);

                // The dialog's OK button reports back to this same onClick, where the ok_btn case
                // dismisses privacyDialog.
                okButton.setOnClickListener(this);
                // Hides the agree/disagree controls that the shared privacy layout carries,
                // leaving only the single OK row.
                btnLl.setVisibility(View.GONE);
                useLin.setVisibility(View.GONE);
                oklin.setVisibility(View.VISIBLE);
                title.setText(R.string.privacy_policy);

                TextView content = contentView.findViewById(R.id.tv_content);
                content.setText(txt);
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setView(contentView);
                privacyDialog = builder.show();
                DisplayMetrics outMetrics = new DisplayMetrics();
                getActivity().getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
                android.view.WindowManager.LayoutParams mLayoutParams = privacyDialog.getWindow().getAttributes();
                // The integer product is formed before dividing, so a 1080 x 2340 screen gives a
                // dialog of 864 x 1170 pixels.
                mLayoutParams.width = outMetrics.widthPixels * 4 / 5;
                // The attributes can only be changed after builder.show() has created the window,
                // which is why resizing follows show().
                mLayoutParams.height = outMetrics.heightPixels * 1 / 2;
                privacyDialog.getWindow().setAttributes(mLayoutParams);
                privacyDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                break;
            case R.id.user_pic:
                Log.i("heartffrapp_log", "startUserInfoActivity");
                startActivity(new Intent(getContext(), UserInfoActivity.class));
                break;
            case R.id.bound_ll:
                startActivity(new Intent(getContext(), BoundListActivity.class));
                break;
            case R.id.msg_center_ll:
                startActivity(new Intent(getContext(), MsgListActivity.class));
                break;
            case R.id.setting_ll:
                startActivity(new Intent(getContext(), SettingListActivity.class));
                break;
            case R.id.sign_out:
                // LogoutListener receives this fragment and is attached as the confirm dialog's
                // handler.
                android.content.Context context = getContext();
                ConfirmDialog.Builder dialogBuilder = 
                    new ConfirmDialog.Builder(context, new LogoutListener(this));
                // A dialog that is still visible is closed before the field is replaced, so the
                // earlier instance does not stay on screen without a reference.
                if (signOutDialog != null && signOutDialog.isShowing()) {
                    signOutDialog.dismiss();
                }
                signOutDialog = dialogBuilder.createWithResId(R.string.confirm_exit_ask_txt);
                Window dialogWindow = signOutDialog.getWindow();
                signOutDialog.setCanceledOnTouchOutside(true);
                dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                signOutDialog.show();
                break;
            case R.id.my_bind_ll:
                android.app.Activity activity = getActivity();
                // Both bind choices below get this holder and the dialog, so each listener can
                // reach the host activity and close the chooser.
                TipDialog.ActivityHolder holder2 = 
                    new TipDialog.ActivityHolder(activity);
                LayoutInflater inflater = 
                    (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                TipDialog dialog2 = 
                    new TipDialog(holder2.activity, R.style.Dialog);
                View view2 = inflater.inflate(R.layout.dialog_select_bind_way, null);
                dialog2.setContentView(view2);
                WindowManager.LayoutParams params = dialog2.getWindow().getAttributes();
                // The width is a fixed 800 pixels rather than a share of the screen, while the
                // height wraps the content.
                params.width = 800;
                params.height = WindowManager.LayoutParams.WRAP_CONTENT;
                params.gravity = Gravity.CENTER;
                dialog2.getWindow().setAttributes(params);
                // positiveView and negativeView are static on TipDialog, so every opening of this
                // chooser overwrites them for all users of that class.
                TipDialog.positiveView = view2.findViewById(R.id.bind_scan_tv);
                TipDialog.positiveView.setOnClickListener(new ScanCodeClickListener(holder2, dialog2));
                TipDialog.negativeView = view2.findViewById(R.id.bind_input_tv);
                TipDialog.negativeView.setOnClickListener(new BindUserClickListener(holder2, dialog2));
                bindWayDialog = dialog2;
                bindWayDialog.setCanceledOnTouchOutside(true);
                bindWayDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                bindWayDialog.show();
                break;
            case R.id.ok_btn:
                // Only reachable from the privacy dialog's OK button, which is wired after
                // privacyDialog has been assigned in the same tap.
                privacyDialog.dismiss();
                break;
        }
    }

    /**
     * Reads the stream line by line and ends every line with "\n", so the input "a\r\nb" becomes
     * "a\nb\n" and an empty stream returns "".
     */
    public static String readStream(InputStream is) {
        InputStreamReader reader = null;
        try {
            reader = new InputStreamReader(is, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        BufferedReader bufferedReader = new BufferedReader(reader);
        StringBuffer buffer = new StringBuffer("");
        String str;
        try {
            while ((str = bufferedReader.readLine()) != null) {
                buffer.append(str);
                buffer.append("\n");
            }
            // Closing the buffered reader also closes the wrapped reader and the stream; this step
            // is skipped if a read throws partway.
            bufferedReader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return buffer.toString();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled scans and any other request code are ignored.
        if (requestCode == 1001 && resultCode == android.app.Activity.RESULT_OK) {
            // The scanner result is looked up first under "CODE" and then, if that is absent,
            // under "qr_scan_result".
            scanResult = data.getStringExtra("CODE");
            try {
                if (scanResult != null) {
                    scanResult = AesCrypto.decrypt(scanResult);
                    // Only a decrypted value of exactly 11 characters is accepted; it is passed on
                    // as the bind number with an empty name.
                    if (scanResult.length() == 11) {
                        startScanBindUserInfoActivity(scanResult, "");
                    } else {
                        ToastHelper.showToastRes(getContext(), R.string.add_dev_scan_error);
                    }
                } else {
                    scanResult = data.getStringExtra("qr_scan_result");
                    scanResult = AesCrypto.decrypt(scanResult);
                    if (scanResult != null) {
                        if (scanResult.length() == 11) {
                            startScanBindUserInfoActivity(scanResult, "");
                        } else {
                            ToastHelper.showToastRes(getContext(), R.string.add_dev_scan_error);
                        }
                    }
                }
            } catch (Exception e) {
                Log.e("heartffrapp_log", "error:" + e);
                ToastHelper.showToastRes(getContext(), R.string.add_dev_scan_error);
            }
        }
    }

    /**
     * The number and name are passed as "bind_number" and "bind_name" extras; both callers in this
     * class pass an empty name.
     */
    public final void startScanBindUserInfoActivity(String number, String name) {
        Intent intent = new Intent(getContext(), ShowScanBindUserInfoActivity.class);
        intent.putExtra("bind_number", number);
        intent.putExtra("bind_name", name);
        startActivity(intent);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
