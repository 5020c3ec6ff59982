/*
 * Collects a medical report draft (hospital name, a free-text note, a report date, typed pictures
 * from the camera or gallery, and voice recordings) and uploads it. A draft row is inserted in the
 * local database when the screen opens and is deleted on destroy unless send was pressed. Send
 * starts an AddReportTask on a background thread with the activity's handler. handleMessage then
 * reacts to numbered messages on the main looper, using picIndex and recordIndex to chain one
 * picture upload at a time, then one recording at a time, then the metadata tasks. The activity
 * finishes once a success branch is reached.
 */
package com.quasafen.heartffrapp.ui;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quasafen.heartffrapp.R;

import app.adapter.DetailListAdapter;
import app.adapter.RecorderAdapter;
import app.adapter.ReportPicTypeAdapter;

import app.artery.request.AddReportImageTask;
import app.artery.request.AddReportTask;
import app.artery.request.AddReportVoiceTask;
import app.artery.request.OssImageTransfer;

import app.dialog.ConfirmDialog;
import app.dialog.DatePickerDialog;
import app.dialog.PlainDialog;

import app.heart.InputUtils;
import app.selsarix.HeartDatabase;

import app.http.BitmapUtils;
import app.http.AvatarResources;
import app.http.PrefUtils;
import app.http.ToastHelper;
import util.UriPathUtils;

import app.ui.listener.AddReportTypeListener2;
import app.ui.listener.DateTextBinder;
import app.ui.listener.DismissDialogListener;
import app.ui.listener.PicOptionListener2;
import app.ui.listener.RecorderClickListener;
import app.ui.listener.ReportContentWatcher;
import app.ui.listener.ReportPicClickListener;
import app.ui.listener.UploadCallback;
import app.ui.listener.UploadResultListener;

import model.AudioRecord2;
import model.PicRecord;
import model.Report;

import date.DateUtils;
import app.ui2.GridSpacingItemDecoration;
import event.RefreshEvent;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class UploadReportActivity extends BaseActivity implements View.OnClickListener, Handler.Callback {

    /**
     * Created in onCreate on the calling thread's looper with this activity as callback. It is
     * handed to every background task and upload chain, and all of its queued messages are dropped
     * in onDestroy.
     */
    public Handler handler;
    public ImageView backIv;
    public RecyclerView picRv;
    public TextView picNumTv;
    public EditText contentEt;
    public TextView addPicTv;
    public RecyclerView recordRv;
    public TextView sendTv;
    public TextView publishNumTv;
    /**
     * Set by gotoCamera: first to a file Uri in the cache directory, then replaced by a MediaStore
     * insert. That final value is copied into captureUri for the request-52 result.
     */
    public Uri cameraUri;
    public TextView addRecordTv;
    public Uri captureUri;
    /**
     * After onCreate this holds a single null placeholder. New pictures are inserted just before
     * it, so size() - 1 is the picture count while the placeholder is still present.
     */
    public List<Uri> picUris;
    public ReportPicTypeAdapter picAdapter;
    /**
     * Reloaded from the database for reportId when message 121 succeeds. picIndex indexes into it
     * as pictures are uploaded one by one.
     */
    public List<PicRecord> picNodes;
    public Report report;
    public RecorderAdapter recordAdapter;
    public TextView reportDateTv;
    public DatePickerDialog datePickerDialog;
    public EditText hospitalNameEt;
    public PopupWindow typePopup;
    public RelativeLayout rootRl;
    public View contentView;
    public View popupView;
    public PlainDialog permissionDialog;

    /**
     * Fifteen string labels shown as a three-column grid in the report-type popup.
     */
    public List<String> reportTypes;
    /**
     * The same list instance is given to ReportPicTypeAdapter and to the Report built on send.
     */
    public ArrayList<String> tagList;
    public List<String> pathList;
    public List<PicRecord> pictureNodeList;
    public int[] typeLabelIds = {
            R.string.take_pic,
            R.string.get_pic_from_album
    };
    public int maxContentLength = 100;
    /**
     * Compared against picUris.size(), which includes the null placeholder.
     */
    public int maxPicCount = 160;
    /**
     * Index of the next picture to upload. Send resets it to 0, and each started picture upload
     * increments it.
     */
    public int picIndex = 0;
    /**
     * Index of the next recording to upload. It is set to 0 when the recording chain starts and
     * incremented after each started upload.
     */
    public int recordIndex = 0;
    public File suggestionFile = null;

    public int year = 2021;
    public int month = 1;
    public int day = 1;
    /**
     * Reset to an empty string on every send and passed to AddReportTask.
     */
    public String uploadPrefix = "";
    /**
     * Shown in reportDateTv and parsed with java.sql.Date.valueOf on send. It must be in
     * yyyy-[m]m-[d]d form, otherwise valueOf throws IllegalArgumentException.
     */
    public String currentDate = DateUtils.today();
    /**
     * Cleared to null whenever the type popup opens, and written as pic_type by insertReportPic.
     */
    public String reportType = null;
    public OssImageTransfer.UploadListener picUploadCallback;
    public OssImageTransfer.UploadListener recordUploadCallback;
    public ConfirmDialog progressDialog;
    /**
     * Seeds the date picker's initial year, month and day.
     */
    public Calendar pickerCalendar = Calendar.getInstance(Locale.CHINA);

    /**
     * Local row id of the draft report. -1 means the insert failed, and picture and recording rows
     * are then not written.
     */
    public int reportId = -1;
    public String userNumber = "";
    /**
     * Becomes true as soon as send is tapped, even if validation then rejects it. When true,
     * onDestroy keeps the draft rows.
     */
    public boolean submitted = false;
    /**
     * Server-side id taken from a successful message 121. While it is -1, the image and voice
     * metadata tasks are not started and the upload is reported as failed.
     */
    public int serverReportId = -1;
    /**
     * Filled by RefreshViewEvent and shared with recordAdapter. The upload chain reads recordPath
     * and writes recordOosPath on each entry.
     */
    public List<AudioRecord2> recordList = new ArrayList<>();
    public int pendingRecordId = -1;
    public String latestRecordPath = "";


    /**
     * A no-op click listener.
     */
    public View.OnClickListener emptyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        }
    };


    /**
     * Only dismisses the explanatory permission dialog. The grant results are not inspected here.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (permissionDialog != null && permissionDialog.isShowing()) {
            permissionDialog.dismiss();
        }
    }
    /**
     * Mode value passed to ReportPicTypeAdapter.
     */
    public static final int DEFAULT_PIC_MODE = 0;
    /**
     * The draft row is created before any view setup so that reportId is already known when
     * ReportPicTypeAdapter is constructed. The handler and user number are ready before any click
     * can trigger a send.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_report);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        AddDefatultReportData();
        backIv = findViewById(R.id.back_iv);
        picRv = findViewById(R.id.pic_gv);
        sendTv = findViewById(R.id.send_tv);
        publishNumTv = findViewById(R.id.publish_num_tv);
        picNumTv = findViewById(R.id.pic_num);
        reportDateTv = findViewById(R.id.report_date_tv);
        contentEt = findViewById(R.id.content_et);
        hospitalNameEt = findViewById(R.id.hospital_name_et);
        Spinner departmentSpinner = findViewById(R.id.department_spinner);
        rootRl = findViewById(R.id.root_rl);
        addPicTv = findViewById(R.id.add_pic_tv);
        addRecordTv = findViewById(R.id.add_record_tv);
        recordRv = findViewById(R.id.record_rv);
        recordRv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recordRv.setHasFixedSize(true);
        recordAdapter = new RecorderAdapter(this, recordList);
        recordRv.setAdapter(recordAdapter);
        recordRv.addOnItemTouchListener(new RecorderClickListener(this, recordRv));
        // The null entry is the placeholder that picture inserts go in front of, and the send
        // check looks for it at index 0.
        picUris = new ArrayList<>();
        picUris.add(null);
        pictureNodeList = new ArrayList<>();
        reportTypes = new ArrayList<>();
        reportTypes.add(getString(R.string.report_type_1));
        reportTypes.add(getString(R.string.report_type_2));
        reportTypes.add(getString(R.string.report_type_3));
        reportTypes.add(getString(R.string.report_type_4));
        reportTypes.add(getString(R.string.report_type_5));
        reportTypes.add(getString(R.string.report_type_6));
        reportTypes.add(getString(R.string.report_type_7));
        reportTypes.add(getString(R.string.report_type_8));
        reportTypes.add(getString(R.string.report_type_9));
        reportTypes.add(getString(R.string.report_type_10));
        reportTypes.add(getString(R.string.report_type_11));
        reportTypes.add(getString(R.string.report_type_12));
        reportTypes.add(getString(R.string.report_type_13));
        reportTypes.add(getString(R.string.report_type_14));
        reportTypes.add(getString(R.string.report_type_15));
        reportDateTv.setText(currentDate);
        tagList = new ArrayList<>();
        PicOptionListener2 picOptionListener = new PicOptionListener2(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        picRv.setLayoutManager(layoutManager);
        picAdapter = new ReportPicTypeAdapter(reportId, tagList, this, DEFAULT_PIC_MODE);
        picAdapter.clickListener = picOptionListener;
        picRv.setAdapter(picAdapter);
        // pictureNodeList was created empty just above, so the picture list always starts hidden.
        if (pictureNodeList.size() == 0) {
            picRv.setVisibility(View.GONE);
        }

        sendTv.setOnClickListener(this);
        backIv.setOnClickListener(this);
        reportDateTv.setOnClickListener(this);
        addPicTv.setOnClickListener(this);
        addRecordTv.setOnClickListener(this);

        contentEt.setSingleLine(false);
        contentEt.setHorizontallyScrolling(false);
        contentEt.addTextChangedListener(new ReportContentWatcher(this));

        picUploadCallback = new UploadCallback(this);
        recordUploadCallback = new UploadResultListener(this);
        // The user number from the "account" preferences (empty string if absent). It becomes part
        // of every uploaded file name and of the inserted database rows.
        SharedPreferences accountPreferences = getSharedPreferences("account", Context.MODE_PRIVATE);
        userNumber = accountPreferences.getString("number", "");
        // In onCreate this is the main looper, so handleMessage runs on the UI thread and may
        // touch views directly.
        handler = new Handler(Looper.myLooper(), this);
        // Its result is discarded.
        ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // If any of the five permissions is missing, the user is either told to grant them in
        // settings or shown the explanation dialog together with the system request (code 11). The
        // request time is then stored under "cameraPermissionTime" in the "time" preferences.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO)
                != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this, Manifest.permission.MODIFY_AUDIO_SETTINGS)
                != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            Log.i("heartffrapp_log", "verifyPermissions,申请权限!");
            if (!AvatarResources.canRequestPermission(this)) {
                ToastHelper.showToastAlert(this, getString(R.string.camera_permission_ext_info));
            } else {
                showPermissionDialog(this, R.string.dialog_permission_upload_info, R.string.dialog_permission_upload_txt);
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.RECORD_AUDIO, Manifest.permission.MODIFY_AUDIO_SETTINGS, Manifest.permission.CAMERA}, 11);
                PrefUtils.putLong(this, "time", "cameraPermissionTime"
                        , System.currentTimeMillis());
            }
        }
        // Registered last and unregistered in onDestroy. RefreshViewEvent is delivered on the main
        // thread.
        EventBus.getDefault().register(this);
    }

    /**
     * Inserts an empty Report and keeps the returned row id, narrowed to int, as reportId. A
     * result of -1 is only logged.
     */
    private void AddDefatultReportData() {

        Report report = new Report();
        reportId = (int) HeartDatabase.insertReport(report);
        Log.e("heartffrapp_log", new StringBuilder().append("AddDefatultReportData,report_id:")
                .append(reportId).toString());
        if (reportId == -1) {
            Log.e("heartffrapp_log", "");
            return;
        }
    }

    /**
     * Only the "refresh_record" action is handled. Each such event appends one AudioRecord2 with
     * the event's path and seconds, and the add-record button is hidden when the list reaches
     * exactly three entries.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void RefreshViewEvent(RefreshEvent refreshEvent) {
        String action = refreshEvent.action;
        if ("refresh_record".equals(action)) {
            this.latestRecordPath = refreshEvent.path;
            this.recordRv.setVisibility(View.VISIBLE);
            AudioRecord2 audioRecord = new AudioRecord2();
            audioRecord.recordSecond = refreshEvent.second;
            audioRecord.recordPath = this.latestRecordPath;
            this.recordList.add(audioRecord);
            // The adapter is pointed at the same list instance before being notified.
            this.recordAdapter.items = this.recordList;
            this.recordAdapter.notifyDataSetChanged();
            if (this.recordList.size() == 3) {
                this.addRecordTv.setVisibility(View.GONE);
            }
            Log.i("heartffrapp_log", "RefreshViewEvent,record_path:" + this.latestRecordPath);
        }
    }

    /**
     * Without a send, the draft report row and its picture rows are deleted. Clearing the handler
     * drops any upload messages still queued, so no branch of handleMessage runs after destroy.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (!submitted) {
            HeartDatabase.deleteReportById(reportId);
            HeartDatabase.deleteReportPicsByReportId(reportId);
        }
        handler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onStop() {
        super.onStop();
    }


    /**
     * Launches the camera for request code 52. If the camera permission is missing, it only asks
     * for it (request code 12) and returns, so the user has to tap again after granting.
     */
    public static void gotoCamera(UploadReportActivity activity) {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            if (!AvatarResources.canRequestPermission(activity)) {
                ToastHelper.showToastText(activity, activity.getString(R.string.camera_permission_ext_info));
            } else {
                activity.showPermissionDialog(activity, R.string.dialog_permission_camera_info, R.string.dialog_permission_camera_txt);
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, 12);
                PrefUtils.putLong(activity, "time", "cameraPermissionTime"
                        , System.currentTimeMillis());
            }
            return;
        }
        Log.i("heartffrapp_log", "");
        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
        // A temporary JPEG path under the external cache directory is built and logged, but
        // cameraUri is then replaced by a MediaStore entry.
        String pathName = activity.getExternalCacheDir().getAbsolutePath() + "/artery/temp";
        File tempDir = new File(pathName);
        if (!tempDir.exists()) {
            tempDir.mkdir();
        }
        String handFilename = pathName + "/" + System.currentTimeMillis() + "_temp.jpg";
        File tempFile = new File(handFilename);
        activity.cameraUri = Uri.fromFile(tempFile);
        Log.i("heartffrapp_log", new StringBuilder().append("gotoCamera,imageCropUri:")
                .append(activity.cameraUri).toString());
        // The camera writes into a new MediaStore image row: external storage when it is mounted,
        // internal storage otherwise.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            activity.cameraUri = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
        } else {
            activity.cameraUri = activity.getContentResolver().insert(MediaStore.Images.Media.INTERNAL_CONTENT_URI, new ContentValues());
        }
        activity.captureUri = activity.cameraUri;
        // If the MediaStore insert returns null, the camera is not started and nothing is shown to
        // the user.
        if (activity.cameraUri != null) {
            intent.putExtra("output", activity.cameraUri);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            activity.startActivityForResult(intent, 52);
        }
    }

    /**
     * Drives the whole upload after send. Each branch either starts the next upload or task, ends
     * in failure (toast and loading dismissed), or ends in success (toast, the "sugestions_count"
     * counter in the "time" preferences incremented by one, and finish). Every path returns false,
     * so the plain Handler's own empty handleMessage also runs.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            // Message 1001 treats a nonzero arg1 as a failed picture step and aborts the whole
            // upload.
            case 1001:
                if (msg.arg1 != 0) {
                    ToastHelper.showToast(this, R.string.upload_fail_txt);
                    dismissLoading();
                    return false;
                }
                // Starts the next picture. Its object key is
                // "assets/<dateFolder>/<userNumber>_<picIndex>_<timestamp>.jpg" (for example, user
                // "u1" at index 2 gives "assets/<folder>/u1_2_<ts>.jpg"). The key is saved to the
                // picture row before the upload begins, and picIndex then moves on.
                if (this.picIndex < this.picNodes.size() && this.picNodes.get(this.picIndex) != null) {
                    Uri imageUri = this.picNodes.get(this.picIndex).picUri;
                    String timeStamp = DateUtils.timeStamp();
                    String fileName = "assets/" + DateUtils.dateFolder() + "/" + this.userNumber + "_" + this.picIndex + "_" + timeStamp + ".jpg";
                    this.picNodes.get(this.picIndex).picOosPath = fileName;
                    HeartDatabase.updateReportPic(this.picNodes.get(this.picIndex));
                    OssImageTransfer ossImageTransfer = new OssImageTransfer(this, "app-report-image", "", "", "oss-cn-shanghai.aliyuncs.com", fileName, UriPathUtils.getPath(this, imageUri));
                    ossImageTransfer.uploadListener = this.picUploadCallback;
                    ossImageTransfer.uploadImage();
                    this.picIndex++;
                    break;
                } else {
                    // Once every picture has been started, the image metadata task is posted. The
                    // recording chain below starts in the same call, so both run side by side.
                    if (this.picNodes.size() > 0) {
                        updatePicInfo();
                    }
                    if (this.recordList.size() > 0) {
                        // Recordings always start from index 0. Later recordings are started from
                        // message 1002.
                        this.recordIndex = 0;
                        String timeStamp2 = DateUtils.timeStamp();
                        String fileName2 = "record/" + DateUtils.dateFolder() + "/" + this.userNumber + "_" + this.recordIndex + "_" + timeStamp2 + ".amr";
                        this.recordList.get(this.recordIndex).recordOosPath = fileName2;
                        Log.i("heartffrapp_log", "uploadFile,record,fileName:" + fileName2);
                        OssImageTransfer ossImageTransfer2 = new OssImageTransfer(this, "app-report-image", "", "", "oss-cn-shanghai.aliyuncs.com", fileName2, this.recordList.get(this.recordIndex).recordPath);
                        ossImageTransfer2.uploadListener = this.recordUploadCallback;
                        ossImageTransfer2.uploadImage();
                        this.recordIndex++;
                        break;
                    } else {
                        // Reached only when all pictures have been handled and there are no
                        // recordings, so the report counts as fully sent.
                        dismissLoading();
                        ToastHelper.showToast(this, R.string.upload_ok_txt);
                        PrefUtils.putLong(this, "time", "sugestions_count"
                                , getSharedPreferences("time", MODE_PRIVATE).getLong("sugestions_count", 0) + 1);
                        finish();
                        break;
                    }
                }
            // Message 121 must carry JSON whose "code" is 200 and whose "message" object has
            // "code" 0. A JSONException is only printed and leaves message null, so the check
            // below treats it as a failure.
            case 121:
                String info = msg.obj.toString();
                JSONObject message = null;
                int errorData = 0;
                try {
                    JSONObject jsonData = new JSONObject(info);
                    if (jsonData.getInt("code") != 200) {
                        ToastHelper.showToast(this, R.string.upload_fail_txt);
                        dismissLoading();
                        return false;
                    }
                    if (!jsonData.isNull("message")) {
                        message = jsonData.getJSONObject("message");
                        errorData = message.getInt("code");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Log.i("----------http---------", "message:" + message);
                Log.i("----------http---------", "errorData:" + errorData);
                if (errorData != 0 || message == null) {
                    ToastHelper.showToast(this, R.string.upload_fail_txt);
                    dismissLoading();
                    return false;
                }
                // The inner "message" field is taken as the server report id. If it is present but
                // not an int, the RuntimeException ends the app.
                if ((message != null) && !message.isNull("message")) {
                    try {
                        this.serverReportId = message.getInt("message");
                    } catch (JSONException e) {
                        throw new RuntimeException(e);
                    }
                }
                // report was built by the send branch before AddReportTask started, so it is
                // non-null here. Its id is reportId, so this update targets the draft row.
                report.serviceId = serverReportId;
                HeartDatabase.updateReport(this.report);
                // All picture rows that insertReportPic wrote for this draft are reloaded. Send
                // reset picIndex to 0, so the first picture goes first.
                this.picNodes = HeartDatabase.queryReportPicsByReportId(this.reportId);
                if (this.picNodes.size() > 0 && this.picNodes.get(0) != null) {
                    Uri imageUri2 = this.picNodes.get(this.picIndex).picUri;
                    String timeStamp3 = DateUtils.timeStamp();
                    String fileName3 = "assets/" + DateUtils.dateFolder() + "/" + this.userNumber + "_" + this.picIndex + "_" + timeStamp3 + ".jpg";
                    Log.i("heartffrapp_log", "uploadFile,fileName:" + fileName3);
                    this.picNodes.get(this.picIndex).picOosPath = fileName3;
                    HeartDatabase.updateReportPic(this.picNodes.get(this.picIndex));
                    OssImageTransfer ossImageTransfer3 = new OssImageTransfer(this, "app-report-image", "", "", "oss-cn-shanghai.aliyuncs.com", fileName3, UriPathUtils.getPath(this, imageUri2));
                    ossImageTransfer3.uploadListener = this.picUploadCallback;
                    ossImageTransfer3.uploadImage();
                    this.picIndex++;
                } else if (this.recordList.size() > 0) {
                    this.recordIndex = 0;
                    String timeStamp4 = DateUtils.timeStamp();
                    String fileName4 = "record/" + DateUtils.dateFolder() + "/" + this.userNumber + "_" + this.recordIndex + "_" + timeStamp4 + ".amr";
                    this.recordList.get(this.recordIndex).recordOosPath = fileName4;
                    Log.i("heartffrapp_log", "uploadFile,record,fileName:" + fileName4);
                    OssImageTransfer ossImageTransfer4 = new OssImageTransfer(this, "app-report-image", "", "", "oss-cn-shanghai.aliyuncs.com", fileName4, this.recordList.get(this.recordIndex).recordPath);
                    ossImageTransfer4.uploadListener = this.recordUploadCallback;
                    ossImageTransfer4.uploadImage();
                    this.recordIndex++;
                } else if (this.picNodes.size() > 0) {
                    updatePicInfo();
                } else {
                    dismissLoading();
                    ToastHelper.showToast(this, R.string.upload_ok_txt);
                    PrefUtils.putLong(this, "time", "sugestions_count"
                            , getSharedPreferences("time", MODE_PRIVATE).getLong("sugestions_count", 0) + 1);
                    finish();
                }
                break;
            case 122:
                ToastHelper.showToast(this, R.string.upload_fail_txt);
                dismissLoading();
                return false;
            // Message 123 with code 200 finishes only when there are no recordings. Otherwise it
            // returns and leaves completion to the recording path. A JSONException only logs, and
            // the response is then handled like a code-200 one.
            case 123:
                String info2 = msg.obj.toString();
                try {
                    if (new JSONObject(info2).getInt("code") != 200) {
                        ToastHelper.showToast(this, R.string.upload_fail_txt);
                        dismissLoading();
                        return false;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Log.i("----------http---------", "message:null");
                Log.i("----------http---------", "errorData:0");
                if (this.recordList.size() == 0) {
                    dismissLoading();
                    ToastHelper.showToast(this, R.string.upload_ok_txt);
                    PrefUtils.putLong(this, "time", "sugestions_count"
                            , getSharedPreferences("time", MODE_PRIVATE).getLong("sugestions_count", 0) + 1);
                    finish();
                    break;
                }
                return false;
            case 124:
                ToastHelper.showToast(this, R.string.upload_fail_txt);
                dismissLoading();
                return false;
            // Message 1002 advances the recording chain. For three recordings, index 0 is started
            // elsewhere, the first two 1002 messages start indexes 1 and 2, and the third posts
            // the voice metadata.
            case 1002:
                if (msg.arg1 != 0) {
                    ToastHelper.showToast(this, R.string.upload_fail_txt);
                    dismissLoading();
                    return false;
                } else if (this.recordIndex < this.recordList.size()) {
                    String timeStamp5 = DateUtils.timeStamp();
                    // The recording key follows the picture pattern under "record/" with an .amr
                    // suffix, and it is stored in the entry's recordOosPath.
                    String fileName5 = "record/" + DateUtils.dateFolder() + "/" + this.userNumber + "_" + this.recordIndex + "_" + timeStamp5 + ".amr";
                    this.recordList.get(this.recordIndex).recordOosPath = fileName5;
                    Log.i("heartffrapp_log", "uploadFile record,fileName:" + fileName5);
                    OssImageTransfer ossImageTransfer5 = new OssImageTransfer(this, "app-report-image", "", "", "oss-cn-shanghai.aliyuncs.com", fileName5, this.recordList.get(this.recordIndex).recordPath);
                    ossImageTransfer5.uploadListener = this.recordUploadCallback;
                    ossImageTransfer5.uploadImage();
                    this.recordIndex++;
                    break;
                } else if (this.recordList.size() > 0) {
                    Log.i("heartffrapp_log", "updateRecordInfoToService");
                    if (this.serverReportId != -1) {
                        new Thread(new AddReportVoiceTask(this.recordList, this.serverReportId, this.handler)).start();
                        for (int i = 0; this.recordList != null && i < this.recordList.size(); i++) {
                            int report_id = this.reportId;
                            // Rows are skipped when the draft row insert failed.
                            if (report_id != -1) {
                                String number = this.userNumber;
                                float duration = this.recordList.get(i).recordSecond;
                                String path = this.recordList.get(i).recordPath;
                                String oss_path = this.recordList.get(i).recordOosPath;
                                Log.i("heartffrapp_db", "insertRecordNode");
                                ContentValues values = new ContentValues();
                                values.put("number", number);
                                values.put("report_id", Long.valueOf(report_id));
                                values.put("record_second", Float.valueOf(duration));
                                values.put("record_path", path);
                                values.put("record_oos_path", oss_path);
                                HeartDatabase.database.insert("t_record", null, values);
                            }
                        }
                        break;
                    } else {
                        dismissLoading();
                        ToastHelper.showToast(this, R.string.upload_fail_txt);
                        return false;
                    }
                } else {
                    dismissLoading();
                    ToastHelper.showToast(this, R.string.upload_ok_txt);
                    PrefUtils.putLong(this, "time", "sugestions_count"
                            , getSharedPreferences("time", MODE_PRIVATE).getLong("sugestions_count", 0) + 1);
                    finish();
                    break;
                }
            // Message 165 with code 200, or with an unparseable body, ends the upload in success.
            case 165:
                String info3 = msg.obj.toString();
                try {
                    if (new JSONObject(info3).getInt("code") != 200) {
                        ToastHelper.showToast(this, R.string.upload_fail_txt);
                        dismissLoading();
                        return false;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Log.i("----------http---------", "message:null");
                Log.i("----------http---------", "errorData:0");
                dismissLoading();
                ToastHelper.showToast(this, R.string.upload_ok_txt);
                PrefUtils.putLong(this, "time", "sugestions_count"
                        , getSharedPreferences("time", MODE_PRIVATE).getLong("sugestions_count", 0) + 1);
                finish();
                break;
            case 166:
                ToastHelper.showToast(this, R.string.upload_fail_txt);
                dismissLoading();
                return false;
        }
        return false;
    }

    /**
     * Only RESULT_OK results are handled. Request 52 is the camera capture, request 53 is a
     * gallery pick, and requests 11 and 1 only recheck permissions.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode != 1) {
                if (requestCode != 11) {
                    Uri pickedImageUri = null;
                    Uri thumbnailUri = null;
                    if (requestCode == 52) {
                        if (resultCode != Activity.RESULT_OK) {
                            return;
                        }
                        // The camera result is read from captureUri, the MediaStore Uri passed as
                        // the output extra before launch, not from the returned intent.
                        pickedImageUri = this.captureUri;
                        try {
                            // A thumbnail bitmap is saved as "<reportId>_<millis>.png" under
                            // artery/icon in external files storage (or the cache directory when
                            // that is unavailable), and a media-scanner broadcast announces it.
                            Bitmap originBitmap = BitmapUtils.loadThumbnail(this, pickedImageUri);
                            if (originBitmap == null) {
                                Log.i("heartffrapp_log", "onActivityResult,picBitmap is null");
                                return;
                            }
                            String savePathDir = AvatarResources.isExternalStorageAvailable() ? AvatarResources.getExternalFilesPath(this) + File.separator + "artery" + File.separator + "icon" : getCacheDir() + File.separator + "artery" + File.separator + "icon";
                            File destPath = new File(savePathDir);
                            String savePath = reportId + "_" + System.currentTimeMillis() + ".png";
                            if (!destPath.exists()) {
                                destPath.mkdirs();
                            }
                            File file = new File(savePathDir + File.separator + savePath);
                            Log.i("heartffrapp_log", "SDK_INT:" + Build.VERSION.SDK_INT);
                            Log.i("heartffrapp_log", "file,savePathDir:" + savePathDir);
                            Log.i("heartffrapp_log", "file,path:" + file.getAbsolutePath());
                            Log.i("heartffrapp_log", "file,getCacheDir:" + getCacheDir());
                            Log.i("heartffrapp_log", "file,getExternalFilesDir:" + getExternalFilesDir(null));
                            file.createNewFile();
                            BitmapUtils.saveBitmapAsPng(originBitmap, file.getAbsolutePath());
                            thumbnailUri = Uri.fromFile(file);
                            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, thumbnailUri);
                            sendBroadcast(intent);
                            Log.i("heartffrapp_log", "thumbnailUri:" + thumbnailUri);
                        } catch (FileNotFoundException e) {
                            throw new RuntimeException(e);
                        } catch (IOException e) {
                            throw new RuntimeException(e);
                        }
                        if (thumbnailUri == null) {
                            return;
                        }
                        // The new Uri goes in front of the trailing null. Starting from [null],
                        // the list becomes [uri, null] and the counter shows "1/20". Once size()
                        // exceeds maxPicCount, the placeholder is removed and the full size is
                        // shown instead.
                        this.picUris.add(this.picUris.size() - 1, pickedImageUri);
                        TextView textView = this.picNumTv;
                        if (this.picUris.size() > this.maxPicCount) {
                            this.picUris.remove(null);
                            textView.setText(new StringBuilder().append("").append(this.picUris.size()).append("/20").toString());
                        } else {
                            textView.setText(new StringBuilder().append("").append(this.picUris.size() - 1).append("/20").toString());
                        }
                        // The original Uri is what gets uploaded later; the thumbnail Uri is
                        // stored alongside it in the picture row.
                        insertReportPic(pickedImageUri, thumbnailUri);
                        this.picAdapter.notifyDataSetChanged();
                    } else if (requestCode == 53) {
                        int takeFlags =
                                Intent.FLAG_GRANT_READ_URI_PERMISSION;
                        pickedImageUri = data.getData();
                        getContentResolver().takePersistableUriPermission(pickedImageUri, takeFlags);
                        Bitmap originBitmap = null;
                        try {
                            originBitmap = BitmapUtils.loadThumbnail(this, pickedImageUri);
                            if (originBitmap == null) {
                                Log.i("heartffrapp_log", "onActivityResult,picBitmap is null");
                                return;
                            }
                            // Same thumbnail scheme as the camera branch, but using
                            // getExternalFilesDir(null) directly and without creating the file
                            // first.
                            String savePathDir = AvatarResources.isExternalStorageAvailable() ? getExternalFilesDir(null) + File.separator + "artery" + File.separator + "icon" : getCacheDir() + File.separator + "artery" + File.separator + "icon";
                            File destPath = new File(savePathDir);
                            String savePath = reportId + "_" + System.currentTimeMillis() + ".png";
                            if (!destPath.exists()) {
                                destPath.mkdirs();
                            }
                            File file = new File(savePathDir + File.separator + savePath);
                            Log.i("heartffrapp_log", "onActivityResult,5555");
                            BitmapUtils.saveBitmapAsPng(originBitmap, file.getAbsolutePath());
                            Log.i("heartffrapp_log", "onActivityResult,6666");
                            thumbnailUri = Uri.fromFile(file);
                            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, thumbnailUri);
                            sendBroadcast(intent);
                            Log.i("heartffrapp_log", "thumbnailUri:" + thumbnailUri);
                        } catch (FileNotFoundException e) {
                            throw new RuntimeException(e);
                        } catch (IOException e) {
                            throw new RuntimeException(e);
                        }
                        if (thumbnailUri == null) {
                            return;
                        }
                        this.picUris.add(this.picUris.size() - 1, pickedImageUri);
                        TextView textView = this.picNumTv;
                        if (this.picUris.size() > this.maxPicCount) {
                            this.picUris.remove(null);
                            textView.setText(new StringBuilder().append("").append(this.picUris.size()).append("/20").toString());
                        } else {
                            textView.setText(new StringBuilder().append("").append(this.picUris.size() - 1).append("/20").toString());
                        }
                        insertReportPic(pickedImageUri, thumbnailUri);
                        this.picAdapter.notifyDataSetChanged();
                    }

                } else if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ToastHelper.showToastText(this, getString(R.string.write_permission_info));
                    Log.i("heartffrapp_log", "");
                }
            } else {
                ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
            }
        }
    }

    /**
     * Writes one t_report_pic row for the draft. pic_pos is always 0, pic_oos_path starts null and
     * is filled during upload, and pic_type is whatever reportType holds (null if no type has been
     * chosen since the popup opened). A null image Uri is stored as an empty string, while
     * thumbnailUri must be non-null. Nothing is written when reportId is -1.
     */
    public final void insertReportPic(Uri image_uri, Uri thumbnailUri) {
        int report_id = this.reportId;
        if (report_id != -1) {
            String report_type = this.reportType;
            String number = this.userNumber;
            Log.i("heartffrapp_db", "insertReportPicNode");
            ContentValues values = new ContentValues();
            values.put("number", number);
            values.put("report_id", Integer.valueOf(report_id));
            values.put("pic_type", report_type);
            values.put("pic_pos", 0);
            values.put("pic_oos_path", (String) null);
            values.put("pic_uri", image_uri != null ? image_uri.toString() : "");
            values.put("pic_thumbnail_uri", thumbnailUri.toString());
            HeartDatabase.database.insert("t_report_pic", null, values);
        }
    }

    /**
     * Each call inflates a new popup view and replaces typePopup. The type grid, close button and
     * confirm button all get listeners holding this activity, and those listeners carry the type
     * choice and the next step.
     */
    private void showReportTypeOptionMenu() {

        Log.i("heartffrapp_log", "showReportTypeOptionMenu");
        reportType = null;

        popupView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.choice_report_type_popup, null);
        RecyclerView typeListRv = popupView.findViewById(R.id.type_list_rv);
        ImageView closeIv = popupView.findViewById(R.id.close_iv);
        TextView confirmTv = popupView.findViewById(R.id.confirm_tv);

        DetailListAdapter adapter = new DetailListAdapter(this, reportTypes);
        typeListRv.setLayoutManager(new GridLayoutManager(this, 3));
        typeListRv.addItemDecoration(new GridSpacingItemDecoration(3, 20, false));
        typeListRv.setAdapter(adapter);
        typeListRv.addOnItemTouchListener(new ReportPicClickListener(this, typeListRv, adapter));
        closeIv.setOnClickListener(new DismissDialogListener(this));
        confirmTv.setOnClickListener(new AddReportTypeListener2(this));

        typePopup = new PopupWindow(popupView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        typePopup.setFocusable(true);
        // Focusable plus outside-touchable lets a touch outside the popup dismiss it.
        typePopup.setOutsideTouchable(true);
        typePopup.update();
        // Anchored to the root layout and shown full width along the bottom edge.
        typePopup.showAtLocation(rootRl, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Keeps at most one explanation dialog: any visible one is dismissed before a new full-width,
     * top-aligned dialog with a transparent background shows the txtId text. Callers show it just
     * before requesting permissions, and onRequestPermissionsResult dismisses it.
     */
    public final void showPermissionDialog(Context context, int titleId, int txtId) {
        if (permissionDialog != null && permissionDialog.isShowing()) {
            permissionDialog.dismiss();
        }
        final String contentStr = context.getResources().getString(txtId);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        PlainDialog dialog = new PlainDialog(context, R.style.Dialog);
        View myDialogView = inflater.inflate(R.layout.permission_info_dialog, null);
        dialog.setContentView(myDialogView);
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.TOP;
        dialog.getWindow().setAttributes(lp);
        TextView contentTv = myDialogView.findViewById(R.id.dialog_content);
        contentTv.setText(contentStr);
        permissionDialog = dialog;
        Window window = dialog.getWindow();
        permissionDialog.setCanceledOnTouchOutside(true);
        window.setBackgroundDrawable(new ColorDrawable(0x0000000));
        permissionDialog.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_pic_tv:
                showReportTypeOptionMenu();
                break;
            // Recording needs storage, record-audio and audio-settings permissions. If any is
            // missing, they are requested with code 12 and the recording screen is not opened.
            case R.id.add_record_tv:
                //if not have record permission
                int readState = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
                int writeState = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                int recordState = ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO);
                int audioSettingsState = ContextCompat.checkSelfPermission(this, Manifest.permission.MODIFY_AUDIO_SETTINGS);
                if (readState != PackageManager.PERMISSION_GRANTED || writeState != PackageManager.PERMISSION_GRANTED || recordState != PackageManager.PERMISSION_GRANTED || audioSettingsState != PackageManager.PERMISSION_GRANTED) {
                    Log.i("heartffrapp_log", "");
                    showPermissionDialog(this, R.string.dialog_permission_upload_info, R.string.dialog_permission_upload_txt);
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.RECORD_AUDIO, Manifest.permission.MODIFY_AUDIO_SETTINGS}, 12);
                    return;
                }
                Log.i("heartffrapp_log", "进入录音界面");
                Intent intent = new Intent(this, RecordMainActivity.class);
                startActivity(intent);
                break;
            case R.id.back_iv:
                finish();
                break;
            case R.id.report_date_tv:
                // Calendar.MONTH is zero-based, so one is added for the picker. DateTextBinder
                // receives reportDateTv so it can show the picked date.
                datePickerDialog = new DatePickerDialog
                        .DatePickerBuilder(this)
                        .show(new DateTextBinder(this, this, reportDateTv),
                                pickerCalendar.get(Calendar.YEAR),
                                pickerCalendar.get(Calendar.MONTH) + 1,
                                pickerCalendar.get(Calendar.DAY_OF_MONTH));
                datePickerDialog.setCanceledOnTouchOutside(true);
                datePickerDialog.show();
                break;
            case R.id.send_tv:

                // Set before validation, so even a rejected send keeps the draft rows when the
                // activity is destroyed.
                submitted = true;
                SharedPreferences preferences = getSharedPreferences("time", MODE_PRIVATE);
                long sugestions_count = preferences.getLong("sugestions_count", 0);
                // With the placeholder still first in picUris (no picture added) and an empty
                // note, the send is refused. A hospital name is always required.
                if (picUris.size() > 0 && picUris.get(0) == null
                        && contentEt.getText().toString().trim().length() == 0) {
                    ToastHelper.showToast(this, R.string.upload_need_add_pic_txt);
                    return;
                } else if (hospitalNameEt.getText().toString().trim().isEmpty()) {
                    ToastHelper.showToast(this, R.string.upload_need_add_hospital_name_txt);
                    return;
                }
                picIndex = 0;
                // A non-empty note is also written to a local file named
                // "<userNumber>_<timestamp>.txt". Write errors are only printed and do not stop
                // the send.
                if (contentEt.getText().toString().trim().length() > 0) {
                    //save the note to file
                    String timeStamp = DateUtils.timeStamp();
                    String fileName = this.userNumber + "_" + timeStamp + ".txt";
                    try {
                        saveSuggestionFile(fileName, contentEt.getText().toString().trim());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                String submitDate = DateUtils.today();
                String hospital_name = InputUtils.textOf(hospitalNameEt);
                String txSummary = InputUtils.textOf(contentEt);
                uploadPrefix = "";
                // A fresh Report replaces any earlier one. Its id is set to reportId so that
                // message 121 updates the draft row, not a new one.
                if (report != null) {
                    report = null;
                }
                report = new Report(this.userNumber,
                        -1, "",
                        hospital_name, currentDate,
                        submitDate, txSummary, "", "", "123456789"
                        , tagList);
                report.id = reportId;
                showLoading(getResources().getString(R.string.uploading_txt));
                AddReportTask addReportTask = new AddReportTask(this.userNumber, uploadPrefix, hospital_name, txSummary,
                        handler);
                // The creation time comes from currentDate, not the submit date. The loading
                // dialog stays up until a handleMessage branch dismisses it.
                addReportTask.creatDateTime = java.sql.Date.valueOf(currentDate).getTime();
                new Thread(addReportTask).start();
                break;
        }
    }

    /**
     * Writes the note under artery/suggestion in external files storage (or the cache directory)
     * and keeps the File in suggestionFile. FileOutputStream truncates an existing file, and
     * getBytes uses the platform default charset.
     */
    public final void saveSuggestionFile(String fileName, String content) throws IOException {
        String savePathDir = AvatarResources.isExternalStorageAvailable() ? getExternalFilesDir(null) + File.separator + "artery" + File.separator + "suggestion" : getCacheDir() + File.separator + "artery" + File.separator + "suggestion";
        File destPath = new File(savePathDir);
        if (!destPath.exists()) {
            destPath.mkdirs();
        }
        suggestionFile = new File(savePathDir + File.separator + fileName);
        if (!suggestionFile.exists()) {
            suggestionFile.createNewFile();
        }
        try {
            OutputStream myOutput = new FileOutputStream(suggestionFile);
            byte[] buffer = content.getBytes();
            myOutput.write(buffer);
            myOutput.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts the image metadata task for the loaded picNodes once a server report id exists.
     * Without one, the upload ends as failed.
     */
    public final void updatePicInfo() {
        Log.i("heartffrapp_log", "updatePicInfoToService");
        if (this.serverReportId != -1) {
            new Thread(new AddReportImageTask(this.picNodes, this.serverReportId, this.handler)).start();
        } else {
            dismissLoading();
            ToastHelper.showToast(this, R.string.upload_fail_txt);
        }
    }
}
