/*
 * Runs the account flows end to end under Robolectric: register, log in, reset the password from
 * two screens, cancel the account, edit the profile, sign out and move around the me tab. Helpers
 * fill in the real activities' views and click their buttons. Results are read from toasts, the
 * shared account preferences, the local HeartDatabase and user records fetched back through
 * HttpUtil. setUp calls StandIns.start and then reset before each test, and verification codes
 * come from StandIns.lastCode instead of being typed.
 */
package com.quasafen.heartffrapp;

import android.app.Application;
import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Message;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quasafen.heartffrapp.ui.*;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import com.quasafen.heartffrapp.service.MyMqttService;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

import app.dialog.ConfirmDialog;
import app.http.HttpUtil;
import app.http.PrefUtils;
import app.selsarix.HeartDatabase;

import static com.quasafen.heartffrapp.Waits.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowToast.getTextOfLatestToast;

@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        stub.StandIns.start();
        stub.StandIns.reset();
    }

    /** True when an activity of class c was started (one queue for the whole app). */
    static boolean started(Class<?> c) {
        // Drains the started-activity queue while it searches, so each start can be matched only
        // once and a later call sees only starts made after this match; a miss empties the queue.
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            if (i.getComponent().getClassName().equals(c.getName())) return true;
        }
        return false;
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * Reads the stored user record back from the server: the message object of the response, whose
     * code, nickname, location and default_avatar the tests check.
     */
    static JSONObject userOnServer(String number) throws Exception {
        return new JSONObject(HttpUtil.get("http://203.0.113.10:8080/ArteryAPI/cms/user/get_user_info",
                Collections.singletonMap("number", number))).getJSONObject("message");
    }

    /** Fills in and sends the register form; a null code is the one the stand-in sent. */
    static void register(String number, String name, String pwd, String pwdAgain, String code) throws Exception {
        // setupActivity runs the full create, start and resume cycle, so the form's views exist
        // before anything is typed.
        RegeditAcitvity a = Robolectric.setupActivity(RegeditAcitvity.class);
        type(a, R.id.number_et, number);
        // The code request is sent and settled before the other fields are filled, and before
        // lastCode is read below.
        a.findViewById(R.id.get_ver_code).performClick();
        settle();
        type(a, R.id.name_et, name);
        type(a, R.id.set_pwd_et, pwd);
        type(a, R.id.set_pwd_again_et, pwdAgain);
        type(a, R.id.verify_code_et, code != null ? code : stub.StandIns.lastCode(number));
        ((CheckBox) a.findViewById(R.id.user_service_agreement_cb)).setChecked(true);
        // Submission happens with the agreement box ticked, so every error toast a test sees comes
        // from the typed fields.
        a.findViewById(R.id.comfirm_btn).performClick();
        settle();
    }

    boolean login(String number, String pwd) throws Exception {
        LoginActivity a = Robolectric.setupActivity(LoginActivity.class);
        type(a, R.id.number_et, number);
        type(a, R.id.pwd_et, pwd);
        a.findViewById(R.id.login_btn).performClick();
        settle();
        // A login counts as successful only if the account preferences now hold a non-empty token.
        return !PrefUtils.getString(context, "account", "token").isEmpty();
    }

    /** Fills in and sends a reset form (both screens use activity_reset_pwd). */
    static void reset(Activity a, String number, String pwd, String code) throws Exception {
        // Same order as register: the number, the code request, then the passwords and the code.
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
    public void registerThenLogIn() throws Exception {
        register("13900000001", "张三", "secret1", "secret1", null);
        // A successful registration starts LoginActivity, and a fresh login screen shows the
        // registered number already filled in.
        assertTrue(started(LoginActivity.class));
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        assertEquals("13900000001", ((EditText) login.findViewById(R.id.number_et)).getText().toString());
        assertTrue(login("13900000001", "secret1"));
        // The name given at registration reaches the account preferences through login.
        assertEquals("张三", PrefUtils.getString(context, "account", "name"));
    }

    @Test
    public void registerErrors() throws Exception {
        // Each call opens a new register screen. The cases in order are mismatched passwords, an
        // empty number, a wrong code and a duplicate, where only the second of two identical valid
        // registrations fails.
        register("13900000002", "李四", "secret1", "secret2", null);
        assertEquals(context.getString(R.string.input_new_pwd_error), getTextOfLatestToast());
        // With an empty number, the number error is what the toast shows, even though a code is
        // supplied.
        register("", "李四", "secret1", "secret1", "1");
        assertEquals(context.getString(R.string.regedit_number_error), getTextOfLatestToast());
        register("13900000002", "李四", "secret1", "secret1", "x");
        assertEquals("验证码不正确!", getTextOfLatestToast());
        // The first of these succeeds; the second repeats the same number and gets the duplicate
        // message.
        register("13900000002", "李四", "secret1", "secret1", null);
        register("13900000002", "李四", "secret1", "secret1", null);
        assertEquals("注册手机号重复，请重新输入!", getTextOfLatestToast());
    }

    @Test
    public void resetPasswordOnBothScreens() throws Exception {
        register("13900000003", "王五", "secret1", "secret1", null);
        // The screen held as forgot finishes after a successful reset, and the new password then
        // logs in.
        ResetPwdAcitvity forgot = Robolectric.setupActivity(ResetPwdAcitvity.class);
        reset(forgot, "13900000003", "secret2", null);
        assertTrue(forgot.isFinishing());
        assertTrue(login("13900000003", "secret2"));

        // AcitvityResetPwd is reached from the account security row. A wrong code keeps it open
        // with the invalid-code toast, and the same instance then succeeds with the real code.
        Robolectric.setupActivity(AccountSecurityActivity.class).findViewById(R.id.account_pwd_rl).performClick();
        assertTrue(started(AcitvityResetPwd.class));
        AcitvityResetPwd fromSettings = Robolectric.setupActivity(AcitvityResetPwd.class);
        reset(fromSettings, "13900000003", "secret3", "x");
        assertEquals(context.getString(R.string.modify_pwd_code_invalid_fail), getTextOfLatestToast());
        reset(fromSettings, "13900000003", "secret3", null);
        assertTrue(fromSettings.isFinishing());
        assertTrue(login("13900000003", "secret3"));
    }

    @Test
    public void cancelAccountRemovesItEverywhere() throws Exception {
        register("13900000004", "赵六", "secret1", "secret1", null);
        assertTrue(login("13900000004", "secret1"));
        // A local report row is seeded for this number to show that cancelling clears local data
        // too.
        ContentValues row = new ContentValues();
        row.put("number", "13900000004");
        HeartDatabase.database.insert("t_report", null, row);

        Robolectric.setupActivity(AccountSecurityActivity.class).findViewById(R.id.unregedit_account_rl).performClick();
        assertTrue(started(UnregeditAccountActivity.class));
        UnregeditAccountActivity a = Robolectric.setupActivity(UnregeditAccountActivity.class);
        // The first confirm, made before any code is sent, is refused with the check_number_hit
        // toast.
        a.findViewById(R.id.comfirm_btn).performClick();
        ConfirmDialog.confirmButton.performClick();
        assertEquals(context.getString(R.string.check_number_hit), getTextOfLatestToast());

        // With a sent code entered, the second confirm goes through. It starts LoginActivity, the
        // server answers code 10010 for the number, the token and number preferences are cleared,
        // t_report is emptied and MyMqttService is stopped.
        a.findViewById(R.id.send_ver_code).performClick();
        settle();
        type(a, R.id.code_et, stub.StandIns.lastCode("13900000004"));
        a.findViewById(R.id.comfirm_btn).performClick();
        ConfirmDialog.confirmButton.performClick();
        settle();
        assertTrue(started(LoginActivity.class));
        assertEquals(10010, userOnServer("13900000004").getInt("code"));
        assertTrue(PrefUtils.getString(context, "account", "token").isEmpty());
        assertTrue(PrefUtils.getString(context, "account", "number").isEmpty());
        assertEquals(0, DatabaseUtils.queryNumEntries(HeartDatabase.database, "t_report"));
        assertEquals(MyMqttService.class.getName(), shadowOf((Application) context).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void profileSaveReachesServer() throws Exception {
        register("13900000005", "孙七", "secret1", "secret1", null);
        assertTrue(login("13900000005", "secret1"));
        // Location permission is granted and a GPS fix is simulated before the screen is built, so
        // a fix is available when the screen starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(31.23);
        here.setLongitude(121.47);
        shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
        // buildActivity keeps the controller so that the screen can be destroyed at the end.
        ActivityController<UserInfoActivity> screen = Robolectric.buildActivity(UserInfoActivity.class).setup();
        UserInfoActivity a = screen.get();
        // a fix shows the city; the Geocoder shadow finds no address, so it is the default one
        assertEquals("北京", ((TextView) a.findViewById(R.id.updateCity_tv)).getText().toString());
        assertEquals("孙七", ((EditText) a.findViewById(R.id.name_et)).getText().toString());
        a.findViewById(R.id.updateCity_tv).performClick(); // the city, as that number's location
        settle();
        assertEquals("北京", userOnServer("13900000005").getString("location"));

        // The avatar is picked through ChoiceUserPicActivity, using the intent the profile screen
        // started for a result. The grid must be measured and laid out before its view holders
        // exist, and position 2 is the one ticked.
        a.findViewById(R.id.choice_pic).performClick();
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        ChoiceUserPicActivity picker = Robolectric.buildActivity(ChoiceUserPicActivity.class, pick).setup().get();
        RecyclerView grid = picker.findViewById(R.id.user_pic_rv);
        grid.measure(0, 0);
        grid.layout(0, 0, 1080, 1920);
        grid.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.select_rb).performClick();
        picker.findViewById(R.id.comfirm_tv).performClick();
        // The picker's result code and intent are fed back to the profile screen by hand, as if
        // the picker had returned.
        shadowOf(a).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

        a.findViewById(R.id.save_tv).performClick(); // the avatar alone: the name stays
        settle();
        assertTrue(a.isFinishing());
        // The server keeps the old nickname and location and stores avatar 2, which is also saved
        // locally as def_pic.
        JSONObject user = userOnServer("13900000005");
        assertEquals("孙七", user.getString("nickname"));
        assertEquals(2, user.getInt("default_avatar"));
        assertEquals("北京", user.getString("location"));
        assertEquals(2, PrefUtils.getInt(context, "account", "def_pic"));
        screen.destroy(); // the closed screen no longer gets fixes
        assertTrue(shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).getLocationUpdateListeners().isEmpty());
    }

    /** A reply as the request tasks deliver it: what code, body text. */
    static void reply(Handler h, int what, String body) {
        // dispatchMessage runs handleMessage at once on this thread with body as obj, without
        // going through the queue.
        h.dispatchMessage(Message.obtain(h, what, body));
    }

    @Test
    public void malformedRepliesAreFailures() {
        // A token is stored so that the end of the test can check it survives the failed cancel
        // reply.
        PrefUtils.putString(context, "account", "token", "t");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).setLocationEnabled(false);
        UserInfoActivity profile = Robolectric.setupActivity(UserInfoActivity.class); // location off: no provider
        // Each screen's handler is fed a non-JSON body under its request code; the screen must
        // show its failure toast and stay open.
        reply(profile.handler, 111, "<html>");
        assertFalse(profile.isFinishing());
        assertEquals(context.getString(R.string.user_setting_save_info_fail), getTextOfLatestToast());

        RegeditAcitvity regedit = Robolectric.setupActivity(RegeditAcitvity.class);
        reply(regedit.handler, 102, "<html>");
        assertFalse(regedit.isFinishing());
        assertEquals(context.getString(R.string.regedit_error), getTextOfLatestToast());

        ResetPwdAcitvity forgot = Robolectric.setupActivity(ResetPwdAcitvity.class);
        AcitvityResetPwd fromSettings = Robolectric.setupActivity(AcitvityResetPwd.class);
        for (Handler h : new Handler[]{forgot.mHandler, fromSettings.handler}) {
            // Three bad replies under 141 are followed by a non-JSON reply under 143. The last
            // toast must be modify_pwd_fail on both reset screens, and neither screen finishes.
            for (String body : new String[]{"<html>", "{code:200}", "{code:200,message:{code:0}}"}) reply(h, 141, body);
            reply(h, 143, "<html>");
            assertEquals(context.getString(R.string.modify_pwd_fail), getTextOfLatestToast());
        }
        assertFalse(forgot.isFinishing() || fromSettings.isFinishing());

        UnregeditAccountActivity cancel = Robolectric.setupActivity(UnregeditAccountActivity.class);
        reply(cancel.handler, 177, "<html>");
        assertEquals("注销失败！", getTextOfLatestToast());
        // A failed cancel leaves the stored token in place.
        assertEquals("t", PrefUtils.getString(context, "account", "token"));
    }

    @Test
    public void signOutClearsToken() throws Exception {
        // Sign-out is driven from preset preferences and a t_bind row, with no server login.
        PrefUtils.putString(context, "account", "number", "13900000006");
        PrefUtils.putString(context, "account", "token", "t");
        ContentValues row = new ContentValues();
        row.put("bind_number", "13900000007");
        HeartDatabase.database.insert("t_bind", null, row);
        Robolectric.setupActivity(MainActivity.class).findViewById(R.id.sign_out).performClick();
        // After confirming, the token is cleared, the number is kept as pre_number, t_bind is
        // emptied and LoginActivity starts.
        ConfirmDialog.confirmButton.performClick();
        assertTrue(PrefUtils.getString(context, "account", "token").isEmpty());
        assertEquals("13900000006", PrefUtils.getString(context, "account", "pre_number"));
        assertEquals(0, DatabaseUtils.queryNumEntries(HeartDatabase.database, "t_bind"));
        assertTrue(started(LoginActivity.class));
    }

    @Test
    public void meTabRowsOpenSettingsAndMessages() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // Each click is checked through started, which consumes queue entries, so each assert sees
        // only navigation since the previous check.
        main.findViewById(R.id.msg_center_ll).performClick();
        assertTrue(started(MsgListActivity.class));
        Robolectric.setupActivity(MsgListActivity.class);
        main.findViewById(R.id.setting_ll).performClick();
        assertTrue(started(SettingListActivity.class));
        SettingListActivity settings = Robolectric.setupActivity(SettingListActivity.class);
        assertEquals("1.1.0", ((TextView) settings.findViewById(R.id.app_version_tv)).getText().toString());
        // The privacy policy row opens a dialog and not a new activity.
        settings.findViewById(R.id.privacy_policy_ll).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        settings.findViewById(R.id.about_rl).performClick();
        assertTrue(started(AboutUsActivity.class));
        settings.findViewById(R.id.account_ll).performClick();
        assertTrue(started(AccountSecurityActivity.class));
    }
}
