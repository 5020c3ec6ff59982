/*
 * Tests the home screen's FFR and risk-estimate features under Robolectric against StandIns,
 * signed in as NUMBER. `main` builds MainActivity and waits for its first chart request, and
 * `fragment` finds a page, looking inside MonitorFragment's children. `get` queries the server
 * directly. The tests cover submitting a heart rate, a comma locale and late replies, period and
 * day selection, the estimate form and its result screen, the age range dialog, deleting an
 * estimate, opening a CTA row, and the FFR formula and range rules.
 */
package com.quasafen.heartffrapp;

import static com.quasafen.heartffrapp.Waits.until;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.data.LineDataSet;
import com.google.android.material.tabs.TabLayout;
import com.quasafen.heartffrapp.ui.*;
import com.quasafen.heartffrapp.view.wheelpicker.WheelPicker;
import com.quasafen.heartffrapp.view.wheelpicker.widgets.WheelDatePicker;

import java.text.SimpleDateFormat;
import java.util.*;

import app.heart.*;
import app.http.HttpUtil;
import app.model.EstimateRecord;
import app.selsarix.HeartDatabase;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

import stub.StandIns;

@RunWith(RobolectricTestRunner.class)
public class HeartJobsTest {
    /**
     * API already ends in "cms/", so paths here start below it.
     */
    static final String NUMBER = "13800000001", API = "http://203.0.113.10:8080/ArteryAPI/cms/";
    final Context ctx = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        StandIns.start();
        StandIns.reset();
        ctx.getSharedPreferences("account", 0).edit().putString("number", NUMBER).commit();
    }

    static MainActivity main() throws Exception {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        Waits.settle(); // the chart's first request
        return a;
    }

    static <T> T fragment(MainActivity a, Class<T> type) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            // A MonitorFragment is searched through its child fragments; any other fragment is
            // matched itself.
            for (Fragment c : f instanceof MonitorFragment ? f.getChildFragmentManager().getFragments() : List.of(f)) {
                if (type.isInstance(c)) return type.cast(c);
            }
        }
        // Null when no fragment of that type is attached.
        return null;
    }

    static String get(String path, String number, String... more) throws Exception {
        Map<String, String> q = new HashMap<>(Map.of("number", number));
        // The extra arguments are read as key, value pairs; `number` is always sent.
        for (int i = 0; i < more.length; i += 2) q.put(more[i], more[i + 1]);
        return HttpUtil.get(API + path, q);
    }

    @Test
    public void submittedFfrReachesStandInAndChart() throws Exception {
        MainActivity a = main();
        HeartFragment heart = fragment(a, HeartFragment.class);
        a.findViewById(R.id.heart_tv).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        ((WheelPicker) picker.findViewById(R.id.wp)).setSelectedItemPosition(50, false); // 20 + 50
        picker.findViewById(R.id.save_btn).performClick();
        // The picker's choice becomes the shown heart rate before anything is submitted.
        assertEquals("70", heart.heartTv.getText().toString());

        a.findViewById(R.id.submit_btn).performClick();
        // Submitting uploads the value and reloads the chart with one point.
        until(() -> heart.values.size() == 1);
        assertEquals(0.804f, ((LineDataSet) heart.lineChart.getData().getDataSetByIndex(0)).getEntryForIndex(0).getY(), 1e-6);
        assertEquals("0.804 FFR", heart.ffrTv.getText().toString());
        // The submitted rate is also kept in the account preferences.
        assertEquals(70, ctx.getSharedPreferences("account", 0).getInt("userHeart", 0));
        // Type 1 and the current time in seconds ask the server for today's records.
        assertTrue(get("ffr/get_ffr_info", NUMBER, "type", "1", "time", "" + System.currentTimeMillis() / 1000).contains("\"ffr\":0.804"));
    }

    @Test
    public void commaLocaleAndReplyAfterLeavingKeepTheScreenUp() throws Exception {
        Locale before = Locale.getDefault();
        ActivityController<MainActivity> c;
        HeartFragment heart;
        Locale.setDefault(Locale.GERMANY); // a locale formatter writes "0,797"
        try {
            c = Robolectric.buildActivity(MainActivity.class).setup();
            Waits.settle();
            heart = fragment(c.get(), HeartFragment.class);
            Locale.setDefault(before); // the stand-in shares this JVM; a server has its own locale
            heart.submitBtn.performClick();
            // Busy-waits, for at most 30 seconds, while the main looper has nothing queued.
            for (long end = System.currentTimeMillis() + 30_000; shadowOf(Looper.getMainLooper()).isIdle() && System.currentTimeMillis() < end; ) {
                Thread.sleep(20); // until the reply is queued
            }
            // The German locale is restored before the reply is handled, so the screen formats it
            // under a comma locale; with no rate picked, 90 gives 0.797.
            Locale.setDefault(Locale.GERMANY);
            until(() -> heart.ffrTv.getText().toString().equals("0.797 FFR"));
        } finally {
            Locale.setDefault(before);
        }
        heart.submitBtn.performClick();
        c.pause().stop().destroy(); // the reply comes after the screen is gone
        Waits.settle();
    }

    @Test
    public void periodTabsAndDayPickerAskTheirWindow() throws Exception {
        // One record for today at rate 90.
        HttpUtil.postJson(API + "ffr/upload_ffr", "{\"number\":\"" + NUMBER + "\",\"heart\":90}");
        MainActivity a = main();
        HeartFragment heart = fragment(a, HeartFragment.class);
        // The year tab lists the single day that has a record.
        a.findViewById(R.id.year_tv).performClick();
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        until(() -> heart.lineTitles.equals(List.of(today)));

        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, -1);
        pickDay(a, day);
        until(() -> heart.lineTitles.isEmpty()); // the day picked, with no record
        Calendar monthBack = Calendar.getInstance();
        monthBack.add(Calendar.MONTH, -1);
        // Picking a month back moves the label away from "当日".
        pickDay(a, monthBack);
        assertNotEquals("当日", ((TextView) a.findViewById(R.id.today_tv)).getText().toString());
        // Yesterday plus 2 is tomorrow, and a future day is refused with a toast.
        day.add(Calendar.DATE, 2);
        pickDay(a, day);
        assertEquals(ctx.getString(R.string.ffr_time_error), ShadowToast.getTextOfLatestToast());
    }

    static void pickDay(MainActivity a, Calendar day) {
        a.findViewById(R.id.today_tv).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        WheelDatePicker wp = picker.findViewById(R.id.wp);
        wp.setSelectedYear(day.get(Calendar.YEAR));
        // Months are 1-based here, hence the +1.
        wp.setSelectedMonth(day.get(Calendar.MONTH) + 1);
        wp.setSelectedDay(day.get(Calendar.DATE));
        picker.findViewById(R.id.save_btn).performClick();
    }

    @Test
    public void estimateWithGoodInputReachesResultScreen() throws Exception {
        MainActivity a = main();
        a.findViewById(R.id.tab_estimate_tv).performClick();
        String[] input = {"50", "90", "5.2", "1.2", "140", "90"};
        // The entries in `input` and `fields` pair up by index.
        int[] fields = {R.id.age_et, R.id.waistline_et, R.id.cholestenone2_et, R.id.cholestenone4_et, R.id.pressure_et, R.id.diastolic_et};
        for (int i = 0; i < fields.length; i++) ((TextView) a.findViewById(fields[i])).setText(input[i]);
        ((Spinner) a.findViewById(R.id.coronary_spinner)).setSelection(1); // no coronary disease
        a.findViewById(R.id.commit_btn).performClick();
        // A result screen is started once the estimate has been computed and stored.
        until(() -> shadowOf(a).peekNextStartedActivity() != null);

        EstimateRecord row = HeartDatabase.queryEstimatesByNumber(NUMBER).get(0);
        assertTrue(row.serviceId > 0); // the stand-in's risk id
        // The stored risk level is one of the three levels.
        assertTrue(row.peril.matches("低危|中危|高危"));
        Activity result = Robolectric.buildActivity(EstimateResultActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        assertEquals(row.jsResult, ((TextView) result.findViewById(R.id.tv_result_one)).getText().toString());
        // The content lists the two texts, numbered, each ending in a newline.
        assertEquals("1、" + row.zsfxResContent + "\n2、" + row.content + "\n", ((TextView) result.findViewById(R.id.tv_content)).getText().toString());

        // the same cholesterol and HDL in mg/dL give the same risk, a higher HDL a lower one
        a.findViewById(R.id.iv_dl).performClick();
        // 201.1 mg/dL is about 5.2 mmol/L and 46.4 is about 1.2 (×38.67), so the first run repeats
        // the earlier input in the other unit.
        a.findViewById(R.id.iv_dll).performClick();
        ((TextView) a.findViewById(R.id.cholestenone1_et)).setText("201.1");
        List<Double> risks = new ArrayList<>();
        for (String hdl : new String[]{"46.4", "80"}) {
            ((TextView) a.findViewById(R.id.cholestenone3_et)).setText(hdl);
            a.findViewById(R.id.commit_btn).performClick();
            // Row 0 is the first estimate, so each new run adds the row at `risks.size() + 1`.
            until(() -> HeartDatabase.queryEstimatesByNumber(NUMBER).size() == risks.size() + 2);
            risks.add(Double.valueOf(HeartDatabase.queryEstimatesByNumber(NUMBER).get(risks.size() + 1).jsResult.replace("%", "")));
        }
        assertEquals(Double.valueOf(row.jsResult.replace("%", "")), risks.get(0));
        assertTrue(risks.get(1) < risks.get(0));
    }

    @Test
    public void outOfRangeAgeShowsItsDialog() throws Exception {
        MainActivity a = main();
        a.findViewById(R.id.tab_estimate_tv).performClick();
        EstimateFragment form = fragment(a, EstimateFragment.class);
        form.ageEdit.requestFocus();
        form.ageEdit.setText("86");
        // Moving focus away checks the age; 86 is outside 20-85, so the field is cleared and the
        // dialog shown.
        form.waistEdit.requestFocus();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("请您输入20-85的年龄！", ((TextView) dialog.findViewById(R.id.dialog_content)).getText().toString());
        assertEquals("", form.ageEdit.getText().toString());
    }

    @Test
    public void deletedEstimateLeavesStandInAndList() throws Exception {
        String added = HttpUtil.postJson(API + "risk/add_risk", "{\"number\":\"" + NUMBER + "\"}");
        EstimateRecord record = new EstimateRecord();
        record.number = NUMBER;
        // The server's risk id is taken from `"message":N` in the add reply.
        record.serviceId = Integer.parseInt(added.replaceAll(".*\"message\":(\\d+).*", "$1"));
        record.jsResult = "3.2%";
        record.isCoronary = "0";
        HeartDatabase.insertEstimate(record);
        EstimateListActivity list = Robolectric.buildActivity(EstimateListActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        ((RecyclerView) list.findViewById(R.id.data_list)).getChildAt(0).findViewById(R.id.option_iv).performClick();
        ListView options = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.opton_lv);
        options.performItemClick(options.getAdapter().getView(0, null, options), 0, 0); // 删除
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm_btn).performClick();
        // Deletion completes asynchronously, and the server count is checked after the local row
        // is gone.
        until(() -> HeartDatabase.queryEstimatesByNumber(NUMBER).isEmpty());
        assertEquals(0, list.estimateAdapter.getItemCount());
        assertTrue(get("risk/get_risk_count", NUMBER).contains("\"message\":0}"));
    }

    @Test
    public void ctaRowOpensItsPage() throws Exception {
        ContentValues v = new ContentValues();
        v.put("number", NUMBER);
        v.put("cta_no", "CTA 0012");
        // A raw insert with only the number and `cta_no` is enough for the list to show the row.
        HeartDatabase.database.insert("t_cta", null, v);
        MainActivity a = main();
        ((TabLayout) a.findViewById(R.id.tabs)).getTabAt(1).select();
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView list = a.findViewById(R.id.cta_list);
        View row = list.getChildAt(0);
        assertEquals("编号:CTA 0012", ((TextView) row.findViewById(R.id.tv_no)).getText().toString());
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // A down and an up inside the first row tap it.
            list.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, row.getLeft() + 10, row.getTop() + 10, 0));
        }
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals("CTA 0012", next.getStringExtra("cta_no"));
        ShowCtaDetails details = Robolectric.buildActivity(ShowCtaDetails.class, next).setup().get();
        // The page address ends in "ID" followed by the CTA number with its space dropped.
        assertEquals("https://www.heartmodel.example/HeartModel/#/modelid/IDCTA0012",
                shadowOf((WebView) details.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void ffrFormulaAndRangeRules() {
        assertEquals(0.797, new HeartFragment().calcFfr(90), 0); // 0.822 - 0.000199*90 - 0.000000922*90^2
        // 0.822 - 0.01393 - 0.0045178 = 0.80355, which rounds to 0.804.
        assertEquals(0.804, new HeartFragment().calcFfr(70), 0);
        EstimateFragment form = new EstimateFragment();
        // Both bounds are inclusive and the strings are compared as numbers, so 85.5 and 0.4 fall
        // outside.
        assertTrue(form.isInRange("20", "85", "20") && form.isInRange("20", "85", "85"));
        assertFalse(form.isInRange("20", "85", "85.5") || form.isInRange("0.5", "4", "0.4"));
    }
}
