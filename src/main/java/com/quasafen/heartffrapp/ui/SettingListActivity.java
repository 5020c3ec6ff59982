/*
 * Shows the settings menu. It displays the installed version name, opens the about and account
 * screens, and shows the privacy.txt asset in a dialog sized to the screen. The dialog's ok_btn
 * uses this activity as its listener, so the same onClick dismisses the dialog stored in
 * privcyDialog. The Handler is created in onCreate and cleared in onDestroy, and its handleMessage
 * does no work.
 */
package com.quasafen.heartffrapp.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quasafen.heartffrapp.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

public class SettingListActivity extends BaseActivity implements View.OnClickListener,Handler.Callback {

    public ImageView backIv;
    public RelativeLayout aboutRl, privacyPolicyLl,accountLl;
    public androidx.appcompat.app.AlertDialog privcyDialog;
    public Button okBtn;
    public TextView versionTv;
    public Handler handler;
    /**
     * Keeps 1.1.0 only if the package lookup throws, and in that case versionTv is not set.
     */
    public String versionName = "1.1.0";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_list);
        backIv = findViewById(R.id.back_iv);
        aboutRl = findViewById(R.id.about_rl);
        privacyPolicyLl = findViewById(R.id.privacy_policy_ll);
        accountLl = findViewById(R.id.account_ll);
        versionTv = findViewById(R.id.app_version_tv);
        privacyPolicyLl.setOnClickListener(this);
        backIv.setOnClickListener(this);
        aboutRl.setOnClickListener(this);
        accountLl.setOnClickListener(this);
        try {
            String pkgName = getPackageName();
            versionName = getPackageManager().getPackageInfo(pkgName, 0).versionName;
            Log.i("heartffrapp_log", "getVersionName:" + versionName);
            versionTv.setText(versionName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        handler = new Handler(Looper.myLooper(), this);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.privacy_policy_ll) {

            String file = "privacy.txt";
            // Stays null if the asset cannot be opened; the dialog is still built and shown with
            // that content.
            String content = null;
            try {
                InputStream in = this.getAssets().open(file);
                content = readStreamText(in); // InputStream流转换为字符串
            } catch (IOException e) {
                e.printStackTrace();
            }

            View privacyDialogView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.privacy_dialog, null);
            TextView dialogTitle = privacyDialogView.findViewById(R.id.tv_title);
            CheckBox checkBox = privacyDialogView.findViewById(R.id.user_service_agreement_cb);
            Button cancelBtn = privacyDialogView.findViewById(R.id.disagree_btn);
            okBtn = privacyDialogView.findViewById(R.id.ok_btn);
            LinearLayout llButtons = privacyDialogView.findViewById(R.id.ll_btn_bottom);
            LinearLayout llButton = privacyDialogView.findViewById(R.id.ll_ok);
            RelativeLayout checkBoxLayout = privacyDialogView.findViewById(R.id.user_service_agreement_rl);
            // Hides the two-button row and the agreement checkbox, leaving only the single ok row.
            llButtons.setVisibility(View.GONE);
            checkBoxLayout.setVisibility(View.GONE);
            llButton.setVisibility(View.VISIBLE);
            okBtn.setOnClickListener(this);
            dialogTitle.setText(R.string.privacy_policy);
            TextView contentTv = privacyDialogView.findViewById(R.id.tv_content);
            contentTv.setText(content);
            androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
            builder.setView(privacyDialogView);
            privcyDialog = builder.show();
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            WindowManager.LayoutParams dlp = privcyDialog.getWindow().getAttributes();
            // Sizes the dialog to four fifths of the screen width and half its height; for example
            // 1080 by 2340 pixels gives 864 by 1170.
            dlp.width = 4 * (dm.widthPixels) / 5;
            dlp.height = 1 * (dm.heightPixels) / 2;
            privcyDialog.getWindow().setAttributes(dlp);
            privcyDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        } else if (id == R.id.ok_btn) {
            // privcyDialog was set by the privacy branch that created this button, so it is
            // non-null when ok_btn is clicked.
            privcyDialog.dismiss();
        } else if(id == R.id.back_iv){
            finish();
        } else if(id == R.id.about_rl){
            //跳转到关于我们页面
            startActivity(new Intent(this, AboutUsActivity.class));
        } else if(id == R.id.account_ll){
            //跳转到账号设置页面
            startActivity(new Intent(this, AccountSecurityActivity.class));
        }
    }
    /**
     * Decodes the stream as UTF-8 and adds a newline after every line, so "a\r\nb" becomes
     * "a\nb\n" and an empty stream gives "". A read error stops the loop and returns the text read
     * so far.
     */
    public static String readStreamText(InputStream in) {
        BufferedReader br = null;
        try {
            br = new BufferedReader(new InputStreamReader(in, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        StringBuffer sb = new StringBuffer("");
        String line;
        try {
            while ((line = br.readLine()) != null) {
                sb.append(line);
                sb.append("\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return sb.toString();
    }

    @Override
    public boolean handleMessage(Message message) {
        return false;
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes any messages still queued on the handler once the activity is destroyed.
        handler.removeCallbacksAndMessages(null);
    }
}
