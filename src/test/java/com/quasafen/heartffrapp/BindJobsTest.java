/*
 * Tests device binding end to end under Robolectric, against the StandIns server and an MQTT
 * broker on port 1883. setUp registers both numbers through the app's own register tasks. It then
 * connects a separate `peer` client that stores every app message carrying "msgType" in `seen` and
 * sets `acked` when anything arrives on the arrival topic. One process can play only one phone at
 * a time, so `as` restarts MyMqttService under a number, `await` collects what the app published
 * for the other number, and `relay` publishes it back once the app has become the recipient. The
 * remaining tests check both sync services, QR code display and reading, and the local tables
 * through `rows` and `user`.
 */
package com.quasafen.heartffrapp;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quasafen.heartffrapp.service.*;
import com.quasafen.heartffrapp.ui.*;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.eclipse.paho.client.mqttv3.IMqttMessageListener;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.json.JSONObject;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.common.auth.OSSPlainTextAKSKCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.*;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import app.artery.request.*;
import app.heart.CtaListFragment;
import app.heart.ReportListFragment;
import app.http.*;
import app.model.BoundUser;
import app.selsarix.HeartDatabase;
import camera.CameraManager;

import static android.database.DatabaseUtils.queryNumEntries;
import static com.quasafen.heartffrapp.Waits.until;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Binding, bind QR codes, MQTT push and both syncs. One phone signs in as A or B; the test carries its MQTT to the other. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BindJobsTest {
    /**
     * A and B are the only accounts setUp registers, and every `http` call posts relative to API.
     */
    static final String A = "13800000001", B = "13800000002", API = "http://203.0.113.10:8080/ArteryAPI/";
    final Application app = RuntimeEnvironment.getApplication();
    /**
     * Maps a topic to the last app payload seen on it, so a second unread message on the same
     * topic replaces the first; `await` removes the entry, so each message is consumed once.
     */
    final Map<String, String> seen = new ConcurrentHashMap<>();
    /**
     * Payloads the test published itself, matched by exact string, so the listener drops them when
     * the broker echoes them back on the subscribed topic.
     */
    final Set<String> sent = ConcurrentHashMap.newKeySet();
    /**
     * Set by the arrival-topic listener and cleared by `as` before it probes, so only an
     * acknowledgement for the current identity counts.
     */
    final AtomicBoolean acked = new AtomicBoolean();
    MqttClient peer;
    /**
     * Null until `as` or a test builds the service; tearDown and `as` destroy whatever it holds.
     */
    ServiceController<MyMqttService> mqtt;

    @Before
    public void setUp() throws Exception {
        stub.StandIns.start();
        // Starts the server first, then clears its state, so each test sees only the two fresh
        // registrations below.
        stub.StandIns.reset();
        for (String n : new String[]{A, B}) {
            // The code request makes StandIns issue a code, which `lastCode` reads back so the
            // registration that follows passes; both tasks run synchronously on the test thread.
            new SendRegisterCodeTask(n, null).run();
            new AppRegisterTask("pw123456", n, stub.StandIns.lastCode(n), "", new Handler(Looper.getMainLooper())).run();
        }
        if (MyMqttService.mqttClient != null) MyMqttService.mqttClient.disconnectForcibly(); // left by another test
        MyMqttService.mqttClient = null;
        // A fresh client id on every run keeps the broker from pairing this session with one left
        // over from an earlier test.
        peer = new MqttClient("tcp://127.0.0.1:1883", "peer" + System.nanoTime(), new MemoryPersistence());
        peer.connect();
        IMqttMessageListener l = (t, m) -> { // keeps the app's messages (not wills, not our relays)
            // The single zero byte that `as` publishes as a probe has no "msgType", so probes
            // never land in `seen`.
            if (new String(m.getPayload()).contains("msgType") && !sent.contains(new String(m.getPayload()))) seen.put(t, new String(m.getPayload()));
        };
        // QoS 2 on both phone topics delivers each app message exactly once; the arrival topic
        // uses QoS 0 because only the fact of an arrival matters.
        peer.subscribe(new String[]{"mqtt" + A, "mqtt" + B, MyMqttService.ARRIVED_TOPIC}, new int[]{2, 2, 0},
                new IMqttMessageListener[]{l, l, (t, m) -> acked.set(true)});
    }

    @After
    public void tearDown() throws Exception {
        // Ends the service this test started, so the next test does not begin with it still
        // attached to the broker.
        if (mqtt != null) mqtt.destroy();
        peer.disconnect();
    }

    /** The phone signs in as number; MyMqttService connects on its topic. */
    void as(String number, String name) throws Exception {
        // One identity at a time: the old service goes before the preferences change, so it never
        // runs under the new number.
        if (mqtt != null) mqtt.destroy();
        // The preferences are written before the service is built, because create and startCommand
        // are where the service picks up the account.
        PrefUtils.putString(app, "account", "number", number);
        PrefUtils.putString(app, "account", "name", name);
        mqtt = Robolectric.buildService(MyMqttService.class).create().startCommand(0, 1);
        // Being connected does not yet mean subscribed, so a second wait follows.
        until(() -> MyMqttService.mqttClient.isConnected());
        // Cleared so an acknowledgement left from the previous identity cannot end the wait below.
        acked.set(false);
        until(() -> { // the app acknowledges any message on its topic once it has subscribed
            // The probe is sent again on every poll, because a non-retained QoS 0 message sent
            // before the subscription exists is simply lost and would never be acknowledged.
            peer.publish("mqtt" + number, new byte[]{0}, 0, false);
            return acked.get();
        });
    }

    void relay(String topic, String json) throws Exception {
        // Recorded before publishing, so the copy the listener receives on the same topic is
        // already known and skipped.
        sent.add(json);
        peer.publish(topic, json.getBytes(), 2, false);
    }

    String await(String topic) throws Exception {
        until(() -> seen.containsKey(topic));
        // Removing the entry makes a later `await` on the same topic wait for a new message rather
        // than return this one again.
        return seen.remove(topic);
    }

    static String http(String path, String json) throws Exception {
        // The reply's "message" object carries a nested "message" value, returned as text;
        // `reportWithPicAndVoice` uses it as the new report id.
        return new JSONObject(HttpUtil.postJson(API + path, json)).getJSONObject("message").get("message").toString();
    }

    <T extends Activity> T open(Class<T> screen, Intent extras) {
        // `setClass` keeps the intent's extras, so an intent the app itself started can be
        // reopened as-is; `setup` takes the activity through create, start and resume.
        return Robolectric.buildActivity(screen, extras.setClass(app, screen)).setup().get();
    }

    static BoundUser user(String number) {
        // The tests read an `id` of -1 as "no bound user stored for this number".
        return HeartDatabase.queryBindUserByNumber(number);
    }

    static long rows(String table, String where, String... args) {
        // Counts rows in the app's own database; a null `where` counts the whole table.
        return queryNumEntries(HeartDatabase.database, table, where, args);
    }

    static void delete(File f) {
        File[] in = f.listFiles();
        // `listFiles` returns null for a plain file or a missing path, which ends the recursion.
        for (int i = 0; in != null && i < in.length; i++) delete(in[i]);
        // Runs after the children are gone, because `File.delete` fails on a directory that is not
        // empty.
        f.delete();
    }

    @Test
    public void requestAcceptedListsBothThenUnbindRemovesRows() throws Exception {
        as(A, "张三");
        // As A, tapping bind on B's scan screen publishes the request to B's topic.
        open(ShowScanBindUserInfoActivity.class, new Intent().putExtra("bind_number", B)).findViewById(R.id.bind_tv).performClick();
        String request = await("mqtt" + B);
        // The identity switches to B before the relay, so the app handles the request as its
        // recipient.
        as(B, "李四");
        relay("mqtt" + B, request);
        until(() -> shadowOf(app).peekNextStartedActivity() != null); // the push opens the request; the inbox lists it
        assertEquals(ShowBindRequestInfoActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        RecyclerView inbox = open(BindRequestMsgListActivity.class, new Intent()).findViewById(R.id.msg_list);
        shadowOf(Looper.getMainLooper()).idle();
        // A down and an up at (10,10) tap the first row, which starts the request screen again
        // with the intent read on the next line.
        for (int a : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) inbox.dispatchTouchEvent(MotionEvent.obtain(0, 0, a, 10, 10, 0));
        open(ShowBindRequestInfoActivity.class, shadowOf(app).getNextStartedActivity()).findViewById(R.id.bind_tv).performClick();
        // Accepting publishes the reply on A's topic.
        String ack = await("mqtt" + A);
        assertEquals("李四", new JSONObject(ack).getString("user_nameA"));
        // The request message no longer has a row once it has been accepted.
        assertEquals(0, rows("t_bind_msg", null));
        as(A, "张三");
        relay("mqtt" + A, ack);
        // A's row for B appears only after A has handled the reply.
        until(() -> user(B).id != -1);
        BoundListActivity list = open(BoundListActivity.class, new Intent());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, list.userListView.getAdapter().getItemCount()); // A's row for B, B's row for A
        // The adapter order is not fixed, so the row holding B is looked up.
        int row = list.boundUsers.get(0).number.equals(B) ? 0 : 1;
        // The option icon opens the popup; its item at position 1, followed by the confirm button,
        // is the path that publishes the unbind to B.
        list.userListView.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.option_iv).performClick();
        ((ListView) shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.opton_lv)).performItemClick(null, 1, 1);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm_btn).performClick();
        String delete = await("mqtt" + B);
        // A drops its row for B at once, before B has received anything.
        assertEquals(-1, user(B).id);
        as(B, "李四");
        relay("mqtt" + B, delete);
        // B loses its row for A only after handling the relayed unbind.
        until(() -> user(A).id == -1);
    }

    @Test
    public void permissionChangeReachesPeerAndServer() throws Exception {
        // The server starts with B bound to A and all three shares on, so the permission change
        // has a row to update.
        http("cms/bind/set_bind_status", "{userNumber:" + B + ",bindNumber:" + A + ",state:1,is_user_info:true,is_risk_date:true,is_health_monitor_date:true}");
        // Both sides' rows are inserted directly, which lets the test start already bound; the one
        // database stands for both phones.
        HeartDatabase.insertBindUser(new BoundUser(B, "李四", "", 0, 0, null, null, true, true, true, true));
        HeartDatabase.insertBindUser(new BoundUser(A, "张三", "", 1, 0, null, null, true, true, true));
        as(A, "张三");
        Activity edit = open(PermissionSettingActivity.class, new Intent().putExtra("id", user(B).id));
        // Toggles the risk share, as the later checks on `riskFlagB`, `riskFlag` and
        // `is_risk_date` show.
        edit.findViewById(R.id.estimate_rl).performClick();
        edit.findViewById(R.id.bind_tv).performClick();
        String modify = await("mqtt" + B);
        as(B, "李四");
        relay("mqtt" + B, modify);
        String ack = await("mqtt" + A);
        // B stores the new flag on its row for A before replying.
        assertFalse(user(A).riskFlagB);
        as(A, "张三");
        relay("mqtt" + A, ack);
        until(() -> !user(B).riskFlag);
        // Polled because the server update completes asynchronously.
        until(() -> HttpUtil.get(API + "cms/bind/getbindinfo?UserNumber=" + A, null).contains("\"is_risk_date\":false"));
    }

    @Test
    public void failedConnectIsTriedAgain() throws Exception {
        // The class is looked up through the system class loader, so the `broker` reached is the
        // one held by that loader's copy of StandIns.
        Field broker = Class.forName("stub.StandIns", true, ClassLoader.getSystemClassLoader()).getDeclaredField("broker");
        broker.setAccessible(true);
        broker.get(null).getClass().getMethod("stopServer").invoke(broker.get(null)); // the broker is briefly away
        broker.set(null, null);
        PrefUtils.putString(app, "account", "number", A);
        mqtt = Robolectric.buildService(MyMqttService.class).create().startCommand(0, 1);
        // Waits until the service has logged a connection failure whose text starts with the given
        // prefix.
        until(() -> ShadowLog.getLogsForTag("MyMqttService").stream().anyMatch(l -> l.msg.startsWith("连接失败")));
        stub.StandIns.start();
        // The peer lost its session when the broker stopped; it reconnects so tearDown can
        // disconnect it.
        peer.connect();
        until(() -> {
            // Each poll moves the main looper's clock 10 seconds ahead, so a delayed reconnect
            // posted there runs without real waiting.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
            return MyMqttService.mqttClient.isConnected();
        });
    }

    @Test
    public void qrCodeShownIsReadFromPictureAndCamera() throws Exception {
        PrefUtils.putString(app, "account", "number", A);
        PrefUtils.putString(app, "account", "name", "张三");
        // The code shown for A is read twice below, from a saved picture and from a camera frame,
        // and both must decrypt back to A.
        ImageView qr = open(ShowHardCodeActivity.class, new Intent()).findViewById(R.id.hard_code_iv);
        Bitmap bitmap = ((BitmapDrawable) qr.getDrawable()).getBitmap();
        File png = new File(app.getCacheDir(), "qr.png");
        // The bitmap is saved as a PNG so it can be handed to the scanner as a file Uri.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(png));
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        app.getSystemService(AudioManager.class).setRingerMode(AudioManager.RINGER_MODE_SILENT);
        ScanCodeActivity gallery = open(ScanCodeActivity.class, new Intent());
        // Hands the PNG back as a picked picture, so the scanner reads the code from the file.
        gallery.onActivityResult(100, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        String code = shadowOf(gallery).getResultIntent().getStringExtra("qr_scan_result");
        assertEquals(A, AesCrypto.decrypt(code));

        ScanCodeActivity scan = open(ScanCodeActivity.class, new Intent());
        // `surfaceCreated` is called by hand, which opens the camera that CameraManager exposes.
        scan.surfaceCreated(((SurfaceView) scan.findViewById(R.id.scanner_view)).getHolder());
        Camera camera = CameraManager.instance.camera;
        Camera.Parameters p = camera.getParameters();
        // The preview size matches the 500×500 bitmap, so the frame bytes line up with its pixels.
        p.setPreviewSize(500, 500);
        camera.setParameters(p);
        int[] argb = new int[500 * 500];
        bitmap.getPixels(argb, 0, 500, 0, 0, 500, 500);
        // NV21 holds w×h luma bytes followed by w×h/2 chroma bytes: 250000 + 125000 = 375000 =
        // 500×750; the chroma part is left at zero.
        byte[] nv21 = new byte[500 * 750]; // the Y plane is the grey picture
        // The cast keeps the lowest byte, which is blue; for the black and white pixels of a QR
        // code that is 0 or 255, the same as their grey level.
        for (int i = 0; i < argb.length; i++) nv21[i] = (byte) argb[i];
        shadowOf(camera).invokePreviewCallback(nv21);
        until(() -> shadowOf(scan).getResultIntent() != null);
        // The camera path returns the text under "CODE" and the picture path under
        // "qr_scan_result", and both carry the same encrypted text.
        assertEquals(code, shadowOf(scan).getResultIntent().getStringExtra("CODE"));

        // A blank 50×50 picture replaces qr.png; with no code in it the scanner sets no result and
        // shows the error toast instead.
        Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(png));
        ScanCodeActivity blank = open(ScanCodeActivity.class, new Intent());
        blank.onActivityResult(100, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(blank).getResultIntent());
        assertEquals(app.getString(R.string.add_dev_scan_error), ShadowToast.getTextOfLatestToast());

        // the home screen, recreated (rotation), hands the scan to its "me" tab
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().recreate().get();
        // The recreated home screen receives the result and starts the scan-bind screen for the
        // scanned code.
        home.onActivityResult(1001, Activity.RESULT_OK, new Intent().putExtra("CODE", code));
        assertTrue(AccountJobsTest.started(ShowScanBindUserInfoActivity.class));
    }

    /** Puts an object into the pictures' bucket of the stand-in's storage, as the app's uploads do. */
    void store(String key, byte[] data) throws Exception {
        PutObjectRequest put = new PutObjectRequest("app-report-image", key, data);
        // Turning off authorization means no signature is computed from the empty credentials
        // given below.
        put.setIsAuthorizationRequired(false);
        new OSSClient(app, HttpUtil.url("oss-cn-shanghai.aliyuncs.com"), new OSSPlainTextAKSKCredentialProvider("", "")).putObject(put);
    }

    /** A report of number's on the server with one picture and one voice note in the stand-in's storage. */
    void reportWithPicAndVoice(String number) throws Exception {
        // The returned report id links the picture and the voice note registered below.
        String id = http("cms/report/add_report", "{number:" + number + ",hospital:h,depart_ment:d,describe:x}");
        ByteArrayOutputStream pic = new ByteArrayOutputStream();
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, pic);
        store("p.png", pic.toByteArray());
        store("v.amr", new byte[]{1, 2});
        // The paths name the objects just stored, so a sync can download them.
        http("cms/report/add_report_image", "[{report_id:" + id + ",path:'p.png',type:'心电图'}]");
        http("cms/report/add_report_voice", "[{report_id:" + id + ",path:'v.amr',duration:'3.5'}]");
    }

    @Test
    public void ownDataSyncFillsTablesOnceAndOnlyOnce() throws Exception {
        reportWithPicAndVoice(A);
        http("cms/risk/add_risk", "{number:" + A + ",sex:1,age:50}");
        stub.StandIns.addCta(A, "CTA01", "张三", "男", 50);
        PrefUtils.putString(app, "account", "number", A);
        // `isRunning` is a private static, which is why it is read by reflection with a null
        // target.
        Field running = GetAllUserDataService.class.getDeclaredField("isRunning");
        running.setAccessible(true);
        delete(new File(MyApplication.getInstance().getAppDataPath())); // a fresh install: no artery folder yet
        // Two runs: the second must not add rows, which the exact counts below check.
        for (int run = 0; run < 2; run++) {
            GetAllUserDataService sync = Robolectric.buildService(GetAllUserDataService.class).create().startCommand(0, 1).get();
            until(() -> !running.getBoolean(null));
            // Each run stops its own service when done.
            assertTrue(shadowOf(sync).isStoppedBySelf());
        }
        for (String t : new String[]{"t_report", "t_estimate", "t_cta"}) assertEquals(t, 1, rows(t, null));
        // A non-empty `pic_uri` and a non-null `record_path` show that the picture and the voice
        // note were downloaded, not just listed.
        assertEquals(1, rows("t_report_pic", "pic_uri<>''"));
        assertEquals(1, rows("t_record", "record_path IS NOT NULL"));
    }

    @Test
    public void boundUserShowsSharedTabsAndSyncedData() throws Exception {
        // Only user info is shared, which gives this screen 3 tabs; the demo at the end has 5.
        http("cms/bind/set_bind_status", "{userNumber:" + B + ",bindNumber:" + A + ",state:1,is_user_info:true,is_risk_date:false,is_health_monitor_date:false}");
        reportWithPicAndVoice(B);
        http("cms/risk/add_risk", "{number:" + B + ",sex:1,age:50}");
        http("cms/user/modify_user_info", "{number:" + B + ",location:'上海'}");
        HeartDatabase.insertBindUser(new BoundUser(B, "李四", "", 0, 0, null, null, true, false, false));
        PrefUtils.putString(app, "account", "number", A);
        ActivityController<ShowBindUserInfoActivity> c = Robolectric.buildActivity(ShowBindUserInfoActivity.class,
                new Intent(app, ShowBindUserInfoActivity.class).putExtra("id", user(B).id)).setup();
        ShowBindUserInfoActivity screen = c.get();
        // The CTA tab comes first among the shared tabs.
        assertEquals(3, screen.tabs.getTabCount());
        assertEquals(app.getString(R.string.tab_cta_txt), screen.tabs.getTabAt(0).getText());
        // The screen starts the bind-user sync with B's number; the test runs that service itself
        // with the same intent.
        Intent sync = shadowOf(app).getNextStartedService();
        assertEquals(B, sync.getStringExtra("bind_number"));
        delete(new File(MyApplication.getInstance().getAppDataPath())); // a fresh install: no artery folder yet
        GetBindUserDataService service = Robolectric.buildService(GetBindUserDataService.class, sync).create().startCommand(0, 1).get();
        until(() -> !GetBindUserDataService.isRunning);
        // The city comes from the `location` set on the server above.
        assertEquals("上海", user(B).city);
        assertEquals(1, rows("t_report", "number=?", B));
        assertEquals(1, rows("t_report_pic", "pic_uri<>''"));
        assertEquals(1, rows("t_record", "record_path IS NOT NULL"));
        assertEquals(0, rows("t_estimate", null)); // estimates are not shared
        // The loading dialog closes once the sync has finished.
        assertFalse(screen.loadingDialog.isShowing());
        assertTrue(shadowOf(service).isStoppedBySelf());
        GetBindUserDataService restarted = Robolectric.buildService(GetBindUserDataService.class).create().get();
        restarted.onStartCommand(null, Service.START_FLAG_RETRY, 2); // the system restarts it after a process kill
        // Restarted with a null intent, the service has no bound number and stops itself.
        assertTrue(shadowOf(restarted).isStoppedBySelf());

        screen.viewPager.setCurrentItem(2); // the location tab, next to the reports
        c.recreate(); // rotation: Android builds the tabs again through their no-arg constructors
        for (Fragment f : c.get().getSupportFragmentManager().getFragments()) {
            // Tabs rebuilt after the recreate must still hold the synced report and B's number.
            if (f instanceof ReportListFragment) assertEquals(1, ((ReportListFragment) f).reports.size());
            if (f instanceof CtaListFragment) assertEquals(B, ((CtaListFragment) f).userNumber);
        }
        // The city shown after the recreate is still the one that was synced.
        assertEquals("上海", ((TextView) c.get().findViewById(R.id.updateCity_tv)).getText().toString());
    }

    @Test
    public void malformedDeleteReplyKeepsTheBoundUser() {
        HeartDatabase.insertBindUser(new BoundUser(B, "李四", "", 0, 0, null, null, true, true, true));
        BoundListActivity list = open(BoundListActivity.class, new Intent());
        // Index 0 selects the only stored row, the one the reply below would remove.
        list.selectedIndex = 0;
        // The message's object is not JSON, so parsing the reply fails.
        list.handler.dispatchMessage(Message.obtain(list.handler, 161, "<html>"));
        // The row survives and the failure toast is shown.
        assertNotEquals(-1, user(B).id);
        assertEquals(app.getString(R.string.delete_bind_user_fail), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unreadableVoiceNoteEndsBothSyncsAsFailures() throws Exception {
        // B's share with A lets the bind-user sync fetch B's reports.
        http("cms/bind/set_bind_status", "{userNumber:" + B + ",bindNumber:" + A + ",state:1,is_user_info:true,is_risk_date:false,is_health_monitor_date:false}");
        for (String n : new String[]{A, B}) {
            String id = http("cms/report/add_report", "{number:" + n + ",hospital:h,depart_ment:d,describe:x}");
            // Each voice note has an empty duration and points at an object never stored, so
            // neither sync can complete it.
            http("cms/report/add_report_voice", "[{report_id:" + id + ",path:'v.amr',duration:''}]");
        }
        PrefUtils.putString(app, "account", "number", A);
        Robolectric.buildService(GetBindUserDataService.class, new Intent().putExtra("bind_number", B)).create().startCommand(0, 1);
        until(() -> !GetBindUserDataService.isRunning);
        Field running = GetAllUserDataService.class.getDeclaredField("isRunning");
        running.setAccessible(true);
        Robolectric.buildService(GetAllUserDataService.class).create().startCommand(0, 1);
        until(() -> !running.getBoolean(null));
        // Neither sync leaves a report row behind when a voice note cannot be read.
        assertEquals(0, rows("t_report", null));
    }

    @Test
    public void unregisteredNumberRefusalAndEmptyMenuAreHarmless() throws Exception {
        as(B, "李四");
        ShowScanBindUserInfoActivity input = open(ShowScanBindUserInfoActivity.class, new Intent().putExtra("user_input", true));
        // setUp registers only A and B, so this number is unknown to the server.
        input.numberEdit.setText("13900000000");
        input.bindButton.performClick();
        until(() -> app.getString(R.string.the_number_not_regedit_info).equals(ShadowToast.getTextOfLatestToast()));
        View refuse = open(ShowBindRequestInfoActivity.class, new Intent().putExtra("bind_number", A)).findViewById(R.id.refuse_tv);
        ReportJobsTest.assertReachable(refuse);
        refuse.performClick();
        // Refusing publishes a reply to A with state 0 and stores no row for A.
        assertEquals(0, new JSONObject(await("mqtt" + A)).getInt("state"));
        assertEquals(-1, user(A).id);
        BoundListActivity list = open(BoundListActivity.class, new Intent());
        // With no bound users the list has no row to act on, so neither click opens a popup or a
        // screen.
        list.findViewById(R.id.option_iv).performClick();
        list.findViewById(R.id.set_tv).performClick();
        assertNull(shadowOf(app).getLatestPopupWindow());
        assertNull(shadowOf(app).getNextStartedActivity());
        // The demo entry opens the bound-user screen with all 5 tabs.
        list.findViewById(R.id.demo_ll).performClick();
        assertEquals(5, open(ShowBindUserInfoActivity.class, shadowOf(app).getNextStartedActivity()).tabs.getTabCount());
    }
}
