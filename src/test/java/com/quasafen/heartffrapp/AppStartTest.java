/*
 * Covers app start under Robolectric: the consent dialog on first launch, the jump straight to
 * MainActivity when a token is stored, and a failed login. register creates an account by running
 * the request tasks directly, with no screen, so that a test can log in against it.
 */
package com.quasafen.heartffrapp;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.EditText;

import com.quasafen.heartffrapp.ui.LoginActivity;
import com.quasafen.heartffrapp.ui.MainActivity;
import com.quasafen.heartffrapp.ui.WelcomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import app.artery.request.AppRegisterTask;
import app.artery.request.SendRegisterCodeTask;
import app.http.PrefUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        stub.StandIns.start();
        stub.StandIns.reset();
    }

    static void register(String number, String pwd) {
        // Calling run executes each task on the calling thread. The code task must run first so
        // that lastCode can supply the code the register task sends.
        new SendRegisterCodeTask(number, null).run();
        // The register task gets a Handler on the main looper for its reply.
        new AppRegisterTask(pwd, number, stub.StandIns.lastCode(number), "张三", new Handler(Looper.getMainLooper())).run();
    }

    @Test
    public void firstLaunchAsksConsentAndLeadsToLogin() {
        WelcomeActivity activity = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        Dialog consent = ShadowDialog.getLatestDialog();
        assertTrue(consent.isShowing());
        consent.findViewById(R.id.first_agree_btn).performClick();
        assertFalse(context.getSharedPreferences("account", 0).getBoolean("first_info", true));
        // The main looper is advanced by four seconds of fake time so that the delayed move to
        // LoginActivity runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void storedTokenOpensMainScreen() {
        // With a token stored, WelcomeActivity starts MainActivity and finishes during setup
        // itself, without the looper being advanced.
        PrefUtils.putString(context, "account", "token", "t");
        WelcomeActivity activity = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void wrongPasswordStaysOnLogin() throws Exception {
        register("13800000002", "secret1");
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.number_et)).setText("13800000002");
        ((EditText) activity.findViewById(R.id.pwd_et)).setText("wrong12");
        // A wrong password leaves the token empty, starts no activity and keeps the login screen
        // open.
        activity.findViewById(R.id.login_btn).performClick();
        Waits.settle();
        assertTrue(PrefUtils.getString(context, "account", "token").isEmpty());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
    }
}
