/*
 * Shows the account-security menu and routes taps on it. The back icon finishes the activity, the
 * password row opens AcitvityResetPwd and the unregister row opens UnregeditAccountActivity. All
 * three views share this activity as their click listener, so onClick tells them apart by view id.
 */
package com.quasafen.heartffrapp.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.quasafen.heartffrapp.R;

public class AccountSecurityActivity extends BaseActivity implements View.OnClickListener {

    public ImageView backButton;
    public RelativeLayout accountPwdLayout;
    public RelativeLayout unregisterAccountLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_account_security_list);

        backButton = findViewById(R.id.back_iv);
        accountPwdLayout = findViewById(R.id.account_pwd_rl);
        unregisterAccountLayout = findViewById(R.id.unregedit_account_rl);

        // Reads the stored account number from the private "account" preferences, defaulting to an
        // empty string when none has been saved.
        SharedPreferences sp = getSharedPreferences("account", MODE_PRIVATE);
        String number = sp.getString("number","");
        backButton.setOnClickListener(this);
        accountPwdLayout.setOnClickListener(this);
        unregisterAccountLayout.setOnClickListener(this);
    }
    @Override
    public void onResume() {
        super.onResume();
        SharedPreferences sp = getSharedPreferences("account", MODE_PRIVATE);
        String number = sp.getString("number","");

    }
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    @Override
    public void onClick(View v) {
        // Ids other than these three pass through without any action.
        switch (v.getId()) {
            case R.id.back_iv: {
                finish();
            } break;
            case R.id.account_pwd_rl:{
                // Each tap starts a new screen on top of this one, so returning from it lands back
                // on this menu.
                Intent in = new Intent(this, AcitvityResetPwd.class);
                startActivity(in);
            }break;
            case R.id.unregedit_account_rl:{
                Intent in = new Intent(this, UnregeditAccountActivity.class);
                startActivity(in);
            } break;
        }
    }
}
