package com.quasafen.heartffrapp;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.widget.EditText;
import android.widget.TextView;

import com.quasafen.heartffrapp.ui.AccountSecurityActivity;
import com.quasafen.heartffrapp.ui.AcitvityResetPwd;
import com.quasafen.heartffrapp.ui.ChoiceUserPicActivity;
import com.quasafen.heartffrapp.ui.LoginActivity;
import com.quasafen.heartffrapp.ui.MainActivity;
import com.quasafen.heartffrapp.ui.RegeditAcitvity;
import com.quasafen.heartffrapp.ui.ResetPwdAcitvity;
import com.quasafen.heartffrapp.ui.UnregeditAccountActivity;
import com.quasafen.heartffrapp.ui.UserInfoActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import app.dialog.ConfirmDialog;
import app.http.HttpUtil;
import app.http.PrefUtils;
import app.selsarix.HeartDatabase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    static final String URL = "http://203.0.113.10:8080/ArteryAPI/cms/user/";
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        stub.StandIns.start(); org.robolectric.shadows.ShadowLog.stream = System.out;
        stub.StandIns.reset();
    }

    static void settle() throws InterruptedException {
        AppStartTest.settle();
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static String nextStarted(Activity a) {
        Intent next = shadowOf(a).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    /** The user record on the stand-in (inner code 10010 when there is none). */
    static JSONObject userOnServer(String number) throws Exception {
        return new JSONObject(HttpUtil.get(URL + "get_user_info", Collections.singletonMap("number", number))).getJSONObject("message");
    }

    /** Fills and sends the register form; the code is the one the stand-in "sent" unless given. */
    RegeditAcitvity register(String number, String name, String pwd, String pwdAgain, String code) throws Exception {
        RegeditAcitvity a = Robolectric.buildActivity(RegeditAcitvity.class).setup().get();
        type(a, R.id.number_et, number);
        a.findViewById(R.id.get_ver_code).performClick();
        settle();
        type(a, R.id.name_et, name);
        type(a, R.id.set_pwd_et, pwd);
        type(a, R.id.set_pwd_again_et, pwdAgain);
        type(a, R.id.verify_code_et, code != null ? code : stub.StandIns.lastCode(number));
        ((android.widget.CheckBox) a.findViewById(R.id.user_service_agreement_cb)).setChecked(true);
        a.findViewById(R.id.comfirm_btn).performClick();
        settle();
        return a;
    }

    boolean login(String number, String pwd) throws Exception {
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(a, R.id.number_et, number);
        type(a, R.id.pwd_et, pwd);
        a.findViewById(R.id.login_btn).performClick();
        settle();
        return !PrefUtils.getString(context, "account", "token").isEmpty();
    }

    @Test
    public void registerThenLogIn() throws Exception {
        RegeditAcitvity a = register("13900000001", "张三", "secret1", "secret1", null);
        assertEquals(LoginActivity.class.getName(), nextStarted(a));
        assertEquals("secret1", PrefUtils.getString(context, "account", "password"));
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("13900000001", ((EditText) login.findViewById(R.id.number_et)).getText().toString());
        assertTrue(login("13900000001", "secret1"));
        assertEquals("张三", PrefUtils.getString(context, "account", "name"));
    }

    @Test
    public void registerErrors() throws Exception {
        register("13900000002", "李四", "secret1", "secret2", null);
        assertEquals(context.getString(R.string.input_new_pwd_error), ShadowToast.getTextOfLatestToast());
        register("", "李四", "secret1", "secret1", "1");
        assertEquals(context.getString(R.string.regedit_number_error), ShadowToast.getTextOfLatestToast());
        register("13900000002", "李四", "secret1", "secret1", "x");
        assertEquals("验证码不正确!", ShadowToast.getTextOfLatestToast());
        register("13900000002", "李四", "secret1", "secret1", null);
        register("13900000002", "李四", "secret1", "secret1", null);
        assertEquals("注册手机号重复，请重新输入!", ShadowToast.getTextOfLatestToast());
    }

    /** Fills and sends a reset form (both screens share activity_reset_pwd). */
    static void reset(Activity a, String number, String pwd, String code) throws Exception {
        type(a, R.id.number_et, number);
        a.findViewById(R.id.send_ver_code).performClick();
        settle();
        type(a, R.id.set_pwd_et, pwd);
        type(a, R.id.set_pwd_again_et, pwd);
        type(a, R.id.verify_code_et, code != null ? code : stub.StandIns.lastCode(number));
        a.findViewById(R.id.comfirm_btn).performClick();
        settle();
    }

    @Test
    public void resetPasswordOnBothScreens() throws Exception {
        register("13900000003", "王五", "secret1", "secret1", null);
        ResetPwdAcitvity forgot = Robolectric.buildActivity(ResetPwdAcitvity.class).setup().get();
        reset(forgot, "13900000003", "secret2", null);
        assertTrue(forgot.isFinishing());
        assertTrue(login("13900000003", "secret2"));

        AccountSecurityActivity security = Robolectric.buildActivity(AccountSecurityActivity.class).setup().get();
        security.findViewById(R.id.account_pwd_rl).performClick();
        assertEquals(AcitvityResetPwd.class.getName(), nextStarted(security));
        AcitvityResetPwd fromSettings = Robolectric.buildActivity(AcitvityResetPwd.class).setup().get();
        reset(fromSettings, "13900000003", "secret3", "x");
        assertEquals(context.getString(R.string.modify_pwd_code_invalid_fail), ShadowToast.getTextOfLatestToast());
        reset(fromSettings, "13900000003", "secret3", null);
        assertTrue(fromSettings.isFinishing());
        assertTrue(login("13900000003", "secret3"));
    }

    @Test
    public void cancelAccountRemovesItEverywhere() throws Exception {
        register("13900000004", "赵六", "secret1", "secret1", null);
        assertTrue(login("13900000004", "secret1"));
        ContentValues row = new ContentValues();
        row.put("number", "13900000004");
        HeartDatabase.database.insert("t_report", null, row);

        AccountSecurityActivity security = Robolectric.buildActivity(AccountSecurityActivity.class).setup().get();
        security.findViewById(R.id.unregedit_account_rl).performClick();
        assertEquals(UnregeditAccountActivity.class.getName(), nextStarted(security));
        UnregeditAccountActivity a = Robolectric.buildActivity(UnregeditAccountActivity.class).setup().get();
        assertEquals("13900000004", ((EditText) a.findViewById(R.id.number_et)).getText().toString());
        a.findViewById(R.id.comfirm_btn).performClick();
        ConfirmDialog.confirmButton.performClick();
        assertEquals(context.getString(R.string.check_number_hit), ShadowToast.getTextOfLatestToast());

        a.findViewById(R.id.send_ver_code).performClick();
        settle();
        type(a, R.id.code_et, stub.StandIns.lastCode("13900000004"));
        a.findViewById(R.id.comfirm_btn).performClick();
        ConfirmDialog.confirmButton.performClick();
        settle();
        assertEquals(LoginActivity.class.getName(), nextStarted(a));
        assertEquals(10010, userOnServer("13900000004").getInt("code"));
        assertTrue(PrefUtils.getString(context, "account", "token").isEmpty());
        assertTrue(PrefUtils.getString(context, "account", "number").isEmpty());
        assertEquals(0, android.database.DatabaseUtils.queryNumEntries(HeartDatabase.database, "t_report"));
    }

    @Test
    public void profileSaveReachesServer() throws Exception {
        register("13900000005", "", "secret1", "secret1", null);
        assertTrue(login("13900000005", "secret1"));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(31.23);
        here.setLongitude(121.47);
        shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
        UserInfoActivity a = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        // a location fix shows the city: the Geocoder shadow finds no address, so it is the default one
        assertEquals("北京", ((TextView) a.findViewById(R.id.updateCity_tv)).getText().toString());
        a.findViewById(R.id.choice_pic).performClick();
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(ChoiceUserPicActivity.class.getName(), pick.getComponent().getClassName());

        ChoiceUserPicActivity picker = Robolectric.buildActivity(ChoiceUserPicActivity.class, pick).setup().get();
        androidx.recyclerview.widget.RecyclerView grid = picker.findViewById(R.id.user_pic_rv);
        grid.measure(0, 0);
        grid.layout(0, 0, 1080, 1920);
        grid.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.select_rb).performClick();
        picker.findViewById(R.id.comfirm_tv).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());

        type(a, R.id.name_et, "孙七");
        a.findViewById(R.id.save_tv).performClick();
        settle();
        assertTrue(a.isFinishing());
        JSONObject user = userOnServer("13900000005");
        assertEquals("孙七", user.getString("nickname"));
        assertEquals(2, user.getInt("default_avatar"));
        assertEquals("北京", user.getString("location"));
        assertEquals(2, PrefUtils.getInt(context, "account", "def_pic"));
    }

    @Test
    public void signOutClearsToken() throws Exception {
        PrefUtils.putString(context, "account", "number", "13900000006");
        PrefUtils.putString(context, "account", "token", "t");
        ContentValues row = new ContentValues();
        row.put("bind_number", "13900000007");
        HeartDatabase.database.insert("t_bind", null, row);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.sign_out).performClick();
        ConfirmDialog.confirmButton.performClick();
        assertTrue(PrefUtils.getString(context, "account", "token").isEmpty());
        assertEquals("13900000006", PrefUtils.getString(context, "account", "pre_number"));
        assertEquals(0, android.database.DatabaseUtils.queryNumEntries(HeartDatabase.database, "t_bind"));
        String next;
        while ((next = nextStarted(main)) != null && !next.equals(LoginActivity.class.getName())) { }
        assertEquals(LoginActivity.class.getName(), next);
    }
}
