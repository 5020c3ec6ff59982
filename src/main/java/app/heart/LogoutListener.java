/*
 * Signs the user out: clears the stored account values, deletes all bound-user rows, stops two
 * background services, opens the login screen and closes the sign-out dialog.
 */
package app.heart;

import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.quasafen.heartffrapp.service.GetAllUserDataService;
import com.quasafen.heartffrapp.service.MyMqttService;
import com.quasafen.heartffrapp.ui.LoginActivity;
import app.selsarix.HeartDatabase;
import app.http.PrefUtils;

public class LogoutListener implements View.OnClickListener {
    public final SettingFragment fragment;

    public LogoutListener(SettingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // The current number is copied to pre_number first, because the lines below overwrite
        // number with an empty string.
        PrefUtils.putString(fragment.getContext(), "account", "pre_number",
                PrefUtils.getString(fragment.getContext(), "account", "number"));
        // Each account value is reset to an empty string or 0 rather than removed, so later reads
        // still find a value for each key.
        PrefUtils.putString(fragment.getContext(), "account", "permanent residence", "");
        PrefUtils.putString(fragment.getContext(), "account", "number", "");
        PrefUtils.putInt(fragment.getContext(), "account", "id", 0);
        PrefUtils.putString(fragment.getContext(), "account", "location", "");
        PrefUtils.putString(fragment.getContext(), "account", "token", "");
        PrefUtils.putInt(fragment.getContext(), "account", "unread_msg", 0);

        // 退出时,删除所有已绑定的用户
        Log.i("heartffrapp_db", "deleteAllBindUserInfo");
        HeartDatabase.database.delete("t_bind", null, null);

        // 停止后台服务
        fragment.getContext().stopService(new Intent(fragment.getContext(), MyMqttService.class));
        fragment.getContext().stopService(new Intent(fragment.getContext(), GetAllUserDataService.class));

        // 退出登录，切换到Login
        fragment.startActivity(new Intent(fragment.getContext(), LoginActivity.class));
        // The dialog is dismissed only after the login activity is started, so an exception in any
        // step above leaves it open.
        fragment.signOutDialog.dismiss();
    }
}
