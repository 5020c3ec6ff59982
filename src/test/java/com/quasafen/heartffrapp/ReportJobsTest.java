package com.quasafen.heartffrapp;

import static android.Manifest.permission.*;
import static com.quasafen.heartffrapp.Waits.until;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.quasafen.heartffrapp.ui.*;
import com.quasafen.heartffrapp.view.AudioRecorderButton;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.Comparator;
import java.util.function.Supplier;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import app.dialog.ConfirmDialog;
import app.ui.listener.DateTextBinder;
import app.heart.ReportListFragment;
import app.http.HttpUtil;
import app.http.PrefUtils;
import app.selsarix.HeartDatabase;
import audio.AudioPlayer;
import event.RefreshEvent;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReportJobsTest {
    static final String NUM = "13800138000";
    /**
     * Shadow of the main looper; under Robolectric its clock moves only when idleFor is called,
     * and posted work runs only on idle or idleFor.
     */
    final ShadowLooper main = shadowOf(Looper.getMainLooper());

    @Before
    public void setUp() {
        stub.StandIns.start();
        // Several tests assert that the server holds no report, so they depend on reset clearing
        // what an earlier test sent.
        stub.StandIns.reset();
        // serverReports asks the server for NUM's reports, so the account number the app reads
        // from its preferences must be the same value.
        PrefUtils.putString(RuntimeEnvironment.getApplication(), "account", "number", NUM);
        // Granted up front so the camera, gallery and recorder paths never stop at a permission
        // request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CAMERA, RECORD_AUDIO, MODIFY_AUDIO_SETTINGS, READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE);
    }

    // a finger tap on a row, 0.5 s after the last one (no double tap)
    void touch(RecyclerView rv, int pos) {
        main.idleFor(Duration.ofMillis(500));
        // Gives null for a row that is not laid out, so callers may only tap positions already on
        // screen.
        View row = rv.getLayoutManager().findViewByPosition(pos);
        long t = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // Down and up share the time t, so the tap has no length and cannot become a long
            // press; the point lies 5 px inside the row's top-left corner, in the RecyclerView's
            // own coordinates as getX and getY give them.
            rv.dispatchTouchEvent(MotionEvent.obtain(t, t, action, row.getX() + 5, row.getY() + 5, 0));
        }
        // Runs the click work that the tap posted.
        main.idle();
    }

    static String get(String path) throws Exception {
        // The address goes through HttpUtil.url before it is opened; openStream throws on an error
        // status, so a failed call fails the test instead of returning an empty body.
        return new String(new URL(HttpUtil.url("http://203.0.113.10:8080/ArteryAPI/") + path).openStream().readAllBytes(), "UTF-8");
    }

    /** An object of the pictures' bucket in the stand-in's storage; throws when there is none. */
    static String stored(String key) throws Exception {
        return new String(new URL(HttpUtil.url("oss-cn-shanghai.aliyuncs.com") + "/app-report-image/" + key).openStream().readAllBytes(), "UTF-8");
    }

    static JSONArray serverReports() throws Exception {
        // The reply nests the report array as message.message, and only page 1 is read.
        return new JSONObject(get("cms/report/get_report_info?phonenumber=" + NUM + "&page=1")).getJSONObject("message").getJSONArray("message");
    }

    /**
     * Opens the type popup, taps the row at position type in its list and confirms; popup is a
     * Supplier so the view is read from the activity only after the click that shows it.
     */
    void chooseType(Activity a, Supplier<View> popup, int type) {
        a.findViewById(R.id.add_pic_tv).performClick();
        touch(popup.get().findViewById(R.id.type_list_rv), type);
        popup.get().findViewById(R.id.confirm_tv).performClick();
        main.idle();
    }

    // a new type row, then "+" → camera (0) or gallery (1)
    void pickOption(Activity a, Supplier<View> popup, RecyclerView rows, int type, int option) {
        chooseType(a, popup, type);
        // The row just added is the adapter's last item, and position 0 of its inner picture list
        // is the add cell.
        touch(rows.getLayoutManager().findViewByPosition(rows.getAdapter().getItemCount() - 1).findViewById(R.id.type_pic_rv), 0);
        ((ListView) popup.get().findViewById(R.id.opton_lv)).performItemClick(null, option, option);
    }

    static File png(Activity a) throws Exception {
        // Named after uptime millis, which move only when the looper is advanced; touch idles 500
        // ms before each tap, so two pictures added one after the other get different names.
        File f = new File(a.getCacheDir(), SystemClock.uptimeMillis() + ".png");
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(f));
        return f;
    }

    // a new type row, then "+" → gallery → the file
    void addFile(Activity a, Supplier<View> popup, RecyclerView rows, int type, File f) {
        pickOption(a, popup, rows, type, 1);
        // Answers the gallery Intent that the app started with RESULT_OK and the file's Uri, which
        // delivers the file to the activity's result handler.
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
    }

    void addPic(Activity a, Supplier<View> popup, RecyclerView rows, int type) throws Exception {
        addFile(a, popup, rows, type, png(a));
    }

    void record(Activity a) throws Exception {
        // ACTION_UP is the ordinary release, which keeps the note.
        record(a, MotionEvent.ACTION_UP);
    }

    // holds the button of the voice screen past the recorder's shortest note, then ends the gesture with `end`; the note's file gets the bytes a recorder would write
    AudioRecorderButton record(Activity a, int end) throws Exception {
        a.findViewById(R.id.add_record_tv).performClick();
        // The voice screen is built from the Intent that the add-record click started, so it sees
        // the extras the app passed.
        AudioRecorderButton button = Robolectric.buildActivity(RecordMainActivity.class, shadowOf(a).getNextStartedActivity()).setup().get().findViewById(R.id.id_recorder_button);
        long t = SystemClock.uptimeMillis();
        // The down event sets the gesture's start time; performLongClick then starts recording as
        // a held finger would.
        button.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        button.performLongClick();
        main.idle();
        // Confirms that the recording dialog is up, showing its hint, before the wait begins.
        assertEquals("手指上划，取消发送", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.id_recorder_dialog_label)).getText().toString());
        // Polls in real time until the button reports at least 0.7 s of recording.
        until(() -> button.recordSeconds >= 0.7f);
        // The closing event is stamped 900 ms after the down, and end decides whether the note is
        // kept (UP) or dropped (CANCEL).
        button.dispatchTouchEvent(MotionEvent.obtain(t, t + 900, end, 5, 5, 0));
        return button;
    }

    UploadReportActivity upload(String hospital) {
        // Builds a fresh screen on each call; tests pass an empty hospital to check the refusal.
        UploadReportActivity a = Robolectric.buildActivity(UploadReportActivity.class).setup().get();
        a.hospitalNameEt.setText(hospital);
        a.contentEt.setText("心电图正常");
        return a;
    }

    ReportListFragment sentReportInList(boolean withPic) throws Exception {
        UploadReportActivity u = upload("仁济医院");
        if (withPic) addPic(u, () -> u.popupView, u.picRv, 0);
        u.sendTv.performClick();
        // Sending ends by finishing the activity, so this wait lasts until the app has taken the
        // report.
        until(u::isFinishing);
        ReportListFragment f = new ReportListFragment();
        // The fragment goes into the content root of a bare FragmentActivity; commitNow attaches
        // it at once, and the idle that follows runs the list's loading.
        Robolectric.buildActivity(FragmentActivity.class).setup().get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
        main.idle();
        return f;
    }

    @Test
    public void createdReportReachesTheStandInWithPictureAndVoiceKeys() throws Exception {
        UploadReportActivity a = upload("仁济医院");
        addPic(a, () -> a.popupView, a.picRv, 0);
        addPic(a, () -> a.popupView, a.picRv, 4);
        record(a);
        record(a);
        // Gives each note's file distinct, non-empty content: bytes 1, 2, 0 for the first note and
        // 1, 2, 1 for the second.
        for (int i = 0; i < 2; i++) Files.write(new File(a.recordList.get(i).recordPath).toPath(), new byte[]{1, 2, (byte) i});
        // Sets the date through the listener the date picker calls; for these arguments, both the
        // server and the local row are expected to hold 2024-03-05.
        new DateTextBinder(a, a, a.reportDateTv).onDateSet(2024, 3, 5);
        a.sendTv.performClick();
        until(a::isFinishing);
        JSONObject r = serverReports().getJSONObject(0);
        JSONArray pics = r.getJSONArray("image_info");
        assertEquals("仁济医院", r.getString("hospital"));
        // The server keeps the date as epoch millis of local midnight, which is what
        // java.sql.Date.valueOf gives in the default time zone.
        assertEquals(java.sql.Date.valueOf("2024-03-05").getTime(), r.getLong("creat_date_time"));
        // Type rows 0 and 4 come back as report_type_1 and report_type_5, so popup position n
        // stands for the string numbered n + 1.
        assertEquals(a.getString(R.string.report_type_1), pics.getJSONObject(0).getString("type"));
        assertEquals(a.getString(R.string.report_type_5), pics.getJSONObject(1).getString("type"));
        JSONArray voices = r.getJSONArray("voice_info");
        for (JSONObject o : new JSONObject[]{pics.getJSONObject(0), pics.getJSONObject(1), voices.getJSONObject(0), voices.getJSONObject(1)}) {
            assertTrue(stored(o.getString("path")).length() > 0);
        }
        assertNotEquals(voices.getJSONObject(0).getString("path"), voices.getJSONObject(1).getString("path"));
        var local = HeartDatabase.queryReportsByNumber(NUM).get(0);
        // The local row keeps the id the server gave the report, which links the two copies.
        assertEquals(r.getInt("id"), local.serviceId);
        assertEquals("2024-03-05", local.reportDate);
        // The first local picture row points at the same storage key as the server's first
        // picture.
        assertEquals(pics.getJSONObject(0).getString("path"), HeartDatabase.queryReportPicsByReportId(local.id).get(0).picOosPath);
    }

    @Test
    public void reopenedReportIsEditedAndSavedWithNewPictureAndVoice() throws Exception {
        ReportListFragment f = sentReportInList(false);
        // A tap on the first row starts the view screen for that report.
        f.reportList.getLayoutManager().findViewByPosition(0).performClick();
        ViewReportActivity v = Robolectric.buildActivity(ViewReportActivity.class, shadowOf(f.getActivity()).getNextStartedActivity()).setup().get();
        assertEquals("心电图正常", v.contentEt.getText().toString());
        v.hospitalNameEt.setText("华山医院");
        addPic(v, () -> v.popupView, v.picRecyclerView, 2);
        record(v);
        // Writes one byte so the upload of the new note has content.
        Files.write(new File(v.records.get(0).recordPath).toPath(), new byte[]{1});
        // The voice list must be scrollable into view before saving; a layout that pushes it off
        // reach fails here.
        assertReachable(v.findViewById(R.id.record_rv));
        v.saveTv.performClick();
        until(v::isFinishing);
        JSONObject r = serverReports().getJSONObject(0);
        assertEquals("华山医院", r.getString("hospital"));
        for (String list : new String[]{"image_info", "voice_info"}) {
            // stored throws when a key is missing, so reading the first picture and the first
            // voice is itself the check.
            stored(r.getJSONArray(list).getJSONObject(0).getString("path"));
        }
        assertEquals("华山医院", HeartDatabase.queryReportsByNumber(NUM).get(0).hospitalName);
    }

    @Test
    public void deletedReportLeavesTheStandInAndTheList() throws Exception {
        ReportListFragment f = sentReportInList(true);
        // Read before deleting, because the list entry is gone afterwards.
        int id = f.reports.get(0).id;
        // The row's option icon opens a popup; its first item starts the deletion, which the
        // confirm dialog must then allow.
        f.reportList.getLayoutManager().findViewByPosition(0).findViewById(R.id.option_iv).performClick();
        ((ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.opton_lv)).performItemClick(null, 0, 0);
        ConfirmDialog.confirmButton.performClick();
        // Deletion finishes in the background, and the list becoming empty marks its end.
        until(() -> f.reports.isEmpty());
        assertEquals(0, serverReports().length());
        assertEquals(0, f.reportAdapter.getItemCount());
        // The local picture rows of the deleted report must be gone as well.
        assertEquals(0, HeartDatabase.queryReportPicsByReportId(id).size());
    }

    @Test
    public void missingHospitalIsRefused() throws Exception {
        UploadReportActivity a = upload("");
        a.sendTv.performClick();
        // The toast appears at once, before any request.
        assertEquals(a.getString(R.string.upload_need_add_hospital_name_txt), ShadowToast.getTextOfLatestToast());
        // Waits out any request thread before reading the server, so a request sent despite the
        // toast would still show up.
        Waits.settle();
        assertEquals(0, serverReports().length());
    }

    @Test
    public void tappedPictureOpensFullScreen() throws Exception {
        UploadReportActivity a = upload("x");
        addPic(a, () -> a.popupView, a.picRv, 0);
        // Position 0 of the row's picture list now holds the added picture, and a tap on it starts
        // the preview screen.
        touch(a.picRv.getLayoutManager().findViewByPosition(0).findViewById(R.id.type_pic_rv), 0);
        PreviewPicActivity p = Robolectric.buildActivity(PreviewPicActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        assertNotNull(((ImageView) p.findViewById(R.id.preview_iv)).getDrawable());
    }

    @Test
    public void recordedNotePlays() throws Exception {
        UploadReportActivity a = upload("x");
        record(a);
        // ShadowMediaPlayer plays only sources it has media info for; this gives the note a
        // duration of 1000 ms and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(a.recordList.get(0).recordPath), new ShadowMediaPlayer.MediaInfo(1000, 0));
        touch(a.recordRv, 0);
        assertTrue(AudioPlayer.mediaPlayer.isPlaying());
        // While a note plays, the row's content view shows an animated background.
        assertTrue(a.contentView.getBackground() instanceof AnimationDrawable);
    }

    @Test
    public void interceptedGestureDropsTheRecording() throws Exception {
        UploadReportActivity a = upload("x");
        // CANCEL ends the gesture the way it ends when a parent view takes the touch over.
        AudioRecorderButton button = record(a, MotionEvent.ACTION_CANCEL);
        main.idle();
        // The recorder is released, recording stops, the dialog closes and no note is listed.
        assertNull(button.audioRecorder.mediaRecorder);
        assertFalse(button.recording);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(0, a.recordList.size());
    }

    @Test
    public void contentStopsBelowTheLimit() {
        UploadReportActivity a = upload("x");
        // 99 characters plus one more would make 100, which is refused, so the length stays 99 and
        // the limit toast shows.
        a.contentEt.setText("一".repeat(99));
        a.contentEt.setSelection(99);
        a.contentEt.getText().append("二");
        assertEquals(99, a.contentEt.length());
        assertEquals(a.getString(R.string.upload_report_content_max_info), ShadowToast.getTextOfLatestToast());
    }

    /** v can be scrolled fully onto the screen. */
    static void assertReachable(View v) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // the next frame lays the screen out
        // immediate is true, so the parents scroll without animation before the next frame.
        v.requestRectangleOnScreen(new Rect(0, 0, v.getWidth(), v.getHeight()), true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Rect shown = new Rect();
        // A positive height rules out a view that was never laid out, and a visible height equal
        // to the full height means no part is clipped.
        assertTrue(v.getHeight() > 0 && v.getGlobalVisibleRect(shown) && shown.height() == v.getHeight());
    }

    @Test
    public void thirdVoiceNoteHidesTheRecordButton() {
        UploadReportActivity a = upload("x");
        // Adds all five type rows, so the record list sits far down the page and the reachability
        // check means something.
        for (int type = 0; type < 5; type++) chooseType(a, () -> a.popupView, type);
        for (int i = 0; i < 3; i++) {
            // Adds three notes by posting refresh_record events straight to the bus, without
            // opening the voice screen.
            EventBus.getDefault().post(new RefreshEvent("refresh_record", 1f, "n" + i));
        }
        assertEquals(3, a.recordList.size());
        assertEquals(View.GONE, a.addRecordTv.getVisibility());
        main.idle();
        assertReachable(a.recordRv);
    }

    @Test
    public void photoWithoutTheArteryFolderIsKeptAndAPickedNonPictureIsPassedOver() throws Exception {
        UploadReportActivity a = upload("x");
        // The folder the app saves under is read from its preferences and then deleted with
        // everything in it.
        Path artery = Path.of(PrefUtils.getString(a, "account", "app_data_path"));
        try (var files = Files.walk(artery)) {
            // Reverse order visits children before their parents, so each directory is already
            // empty when it is deleted.
            files.sorted(Comparator.reverseOrder()).forEach(f -> f.toFile().delete());
        }
        pickOption(a, () -> a.popupView, a.picRv, 0, 0);
        Intent camera = shadowOf(a).getNextStartedActivity();
        File photo = png(a);
        // The camera writes nothing under Robolectric, so reads of captureUri are served from a
        // generated PNG.
        shadowOf(a.getContentResolver()).registerInputStreamSupplier(a.captureUri, () -> {
            try { return new FileInputStream(photo); } catch (Exception e) { throw new RuntimeException(e); }
        });
        // The result carries null data, so the photo has to be read from captureUri.
        shadowOf(a).receiveResult(camera, Activity.RESULT_OK, null);
        File text = new File(a.getCacheDir(), "note.txt");
        Files.write(text.toPath(), new byte[]{'x'});
        // A picked text file is passed over, so only the camera photo gets a picture row.
        addFile(a, () -> a.popupView, a.picRv, 1, text);
        assertEquals(1, HeartDatabase.queryReportPicsByReportId(a.reportId).size());
    }

    @Test
    public void voiceNoteOnTheReportScreenWithoutIdIsListed() {
        // Built without an Intent, so the screen has no report id.
        ViewReportActivity v = Robolectric.buildActivity(ViewReportActivity.class).setup().get();
        EventBus.getDefault().post(new RefreshEvent("refresh_record", 1f, "n0"));
        assertEquals(1, v.recordRecyclerView.getAdapter().getItemCount());
    }

    @Test
    public void typeAlreadyListedIsNotAddedTwice() {
        UploadReportActivity a = upload("x");
        chooseType(a, () -> a.popupView, 3);
        chooseType(a, () -> a.popupView, 3);
        // Choosing type 3 twice keeps a single row and shows the already-listed toast.
        assertEquals(1, a.tagList.size());
        assertEquals(a.getString(R.string.report_type_is_in_list), ShadowToast.getTextOfLatestToast());
    }
}
