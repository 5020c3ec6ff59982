/*
 * Shows one stored or new heart report, lets the user edit it, and uploads it. In onCreate it
 * loads the report, its pictures and its voice records from the local database by the intent's
 * "id" extra, or starts empty when that extra is -1. Pictures come back from the camera or the
 * album through onActivityResult, and voice records come back through RefreshViewEvent. Saving
 * starts UpdateReportTask on a worker thread. From then on, each server reply and each finished
 * upload arrives as a message in handleMessage, which walks picList and then records through the
 * shared fields picUploadIndex, recordUploadIndex and picOssPath. The handler and accountNumber
 * are only set at the end of onCreate, so no upload may start before onCreate returns.
 */
package com.quasafen.heartffrapp.ui;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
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
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quasafen.heartffrapp.R;

import app.adapter.DetailListAdapter;
import app.adapter.LogUtils;
import app.adapter.RecorderAdapter;
import app.adapter.ReportPicTypeAdapter;

import org.greenrobot.eventbus.EventBus;

import androidx.core.content.ContextCompat;

import date.DateUtils;

import app.ui2.GridSpacingItemDecoration;

import app.dialog.ConfirmDialog;
import app.dialog.DatePickerDialog;
import app.dialog.PlainDialog;

import event.RefreshEvent;

import app.heart.InputUtils;

import app.selsarix.HeartDatabase;

import app.http.AvatarResources;
import app.http.BitmapUtils;
import util.UriPathUtils;
import app.http.PrefUtils;
import app.http.ToastHelper;

import app.support.TextJoiner;

import app.ui.listener.AddReportTypeListener;
import app.ui.listener.CloseDialogClickListener;
import app.ui.listener.ContentLimitWatcher;
import app.ui.listener.DatePickListener;
import app.ui.listener.ReportItemClickListener;
import app.ui.listener.PicOptionListener;
import app.ui.listener.ReportSaveCallback;
import app.ui.listener.ReportSubmitCallback;
import app.ui.listener.VoiceRecordAdapterListener;

import model.AudioRecord2;
import model.PicRecord;
import model.Report;

import app.artery.request.OssImageTransfer;
import app.artery.request.UpdateReportImageTask;
import app.artery.request.UpdateReportTask;
import app.artery.request.UpdateReportVoiceTask;

import androidx.core.app.ActivityCompat;

import log.LogBuilder;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The class is its own Handler.Callback, so a message sent to the handler built at the end of
 * onCreate runs in handleMessage on the looper that created it. It is also the single click
 * listener for the save, back, date, add-picture and add-record views.
 */
public class ViewReportActivity extends BaseActivity implements View.OnClickListener, Handler.Callback {

    public static final int UNSET = 0;

    /**
     * A value of -1 means the screen holds a report not yet stored. While it is -1, addPicToDb
     * inserts nothing and the 165 branch of handleMessage writes no record rows.
     */
    public int reportId = -1;

    /**
     * Voice records in display order. onCreate replaces the list with the stored rows, and
     * RefreshViewEvent appends new recordings. The add-record button is hidden once the list holds
     * exactly three entries.
     */
    public List<AudioRecord2> records = new ArrayList<>();
    /**
     * The position from which the record upload chain looks for the next record without an object
     * key. The 1002 branch moves it past each record it starts.
     */
    public int recordUploadIndex = 0;
    /**
     * onCreate sets this and picList to the same stored list. The 121 branch later points picList
     * at a fresh query, so the two can diverge after a save.
     */
    public List<PicRecord> picDataList;
    public List<PicRecord> picList;


    /**
     * String resources for the picture source choice: the camera first, then the album.
     */
    public int[] pickOptions = new int[] {
            R.string.take_pic, R.string.get_pic_from_album
    };

    /**
     * A null placeholder always sits at the end, and new pictures are inserted just before it, so
     * size()-1 is the count shown. For example, [null] becomes [uri, null] and the counter shows
     * 1. The save check reads a null first element as "no pictures added".
     */
    public List<Uri> picUris;

    public List<String> reportTypeOptions;
    public List<String> reportTypes;
    /**
     * The report types chosen for this report. They are handed to the picture adapter and to the
     * Report built on save, and may be rebuilt from stored picture types in onCreate.
     */
    public ArrayList<String> selectedReportTypes;

    public RecyclerView picRecyclerView;
    public TextView picNumTv;

    /**
     * Filled from the "account" preferences at the end of onCreate. It is used in database rows,
     * in the suggestion file name and in every upload object key.
     */
    public String accountNumber = "";

    public ReportPicTypeAdapter reportPicAdapter;
    public RecorderAdapter recordAdapter;
    public RecyclerView recordRecyclerView;
    public ConfirmDialog progressDialog;

    public TextView addPicTv;

    public PlainDialog permissionDialog;



    /**
     * Set in onCreate to a ReportSaveCallback. It is attached to each voice record upload.
     */
    public OssImageTransfer.UploadListener recordUploadCallback;

    /**
     * openCamera sets both URIs to the same MediaStore row. The camera branch of onActivityResult
     * reads only cameraUri.
     */
    public Uri cameraUri;
    public Uri imageCropUri;

    public Intent intent;

    public RelativeLayout rootLayout;

    public TextView addRecordTv;

    public Spinner departmentSpinner;

    /**
     * Request code 11 is used both by onCreate's bulk request and by the add-record button, but
     * only the storage grants are checked here. The explanation dialog is closed for every request
     * code, because it is always shown just before a request.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if(requestCode == 11) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ||
                    ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ToastHelper.showToast(this, getString(R.string.write_permission_info));
                Log.i("heartffrapp_log", "");
            }
        }

        // showPermissionDialog opens this dialog before requesting, so the answer to any request
        // closes it.
        if (permissionDialog != null && permissionDialog.isShowing()) {
            permissionDialog.dismiss();
        }
    }

    public int maxContentLength = 100;
    /**
     * This is compared with picUris.size(), and that size counts the null placeholder.
     */
    public int picSizeLimit = 160;

    /**
     * Supplies the starting date for the date picker. The month is passed as get(MONTH)+1 because
     * Calendar months start at zero.
     */
    public Calendar calendar = Calendar.getInstance(Locale.CHINA);
    public int defaultYear = 2021;
    public int defaultMonth = 1;
    public int defaultDay = 1;
    public TextView reportDateTv, publishNumTv;
    public EditText hospitalNameEt;
    /**
     * Starts as the current date-time string and is replaced by the stored report date in
     * onCreate. On save it is parsed with java.sql.Date.valueOf, which accepts only yyyy-[m]m-[d]d
     * and throws IllegalArgumentException for anything else.
     */
    public String reportTime = DateUtils.getDateTime();
    public EditText contentEt;

    public TextView saveTv;
    public ImageView backIv;

    public DatePickerDialog datePickerDialog;

    /**
     * Reset to null each time the report type popup opens. addPicToDb stores it as the picture's
     * pic_type.
     */
    public String reportType = null;
    /**
     * Stays null until the end of onCreate. The upload tasks use it to post their results back to
     * handleMessage.
     */
    public Handler handler;
    /**
     * Set in onCreate to a ReportSubmitCallback. It is attached to each picture upload.
     */
    public OssImageTransfer.UploadListener picUploadCallback;

    /**
     * Closes any dialog still showing, so only one exists at a time. It then builds a new dialog
     * whose text comes from infoResId, stretches it to full width at the top of the screen and
     * keeps it in permissionDialog, where onRequestPermissionsResult can close it.
     */
    public final void showPermissionDialog(Context context, int title, int infoResId) {
        if (permissionDialog != null && permissionDialog.isShowing()) {
            permissionDialog.dismiss();
        }
        final String PERMISSION_NAME = context.getResources().getString(infoResId);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        PlainDialog alertDialog = new PlainDialog(context, R.style.Dialog);
        View view = inflater.inflate(R.layout.permission_info_dialog, null);
        alertDialog.setContentView(view);

        Window permissionDialogWindow = alertDialog.getWindow();
        WindowManager.LayoutParams lp = permissionDialogWindow.getAttributes();
        // Full width and wrap height, anchored to the top, so the dialog reads as a banner above
        // the system permission prompt.
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.TOP;

        alertDialog.getWindow().setAttributes(lp);
        TextView permissionName = (TextView) view.findViewById(R.id.dialog_content);
        permissionName.setText(PERMISSION_NAME);

        permissionDialog = alertDialog;
        Window dialogWindow = permissionDialog.getWindow();
        permissionDialog.setCanceledOnTouchOutside(true);
        // A fully transparent window background, so only the inflated layout's own background is
        // drawn.
        dialogWindow.setBackgroundDrawable(new ColorDrawable(0));
        permissionDialog.show();
    }

    /**
     * The path of the last recording delivered by RefreshViewEvent.
     */
    public String recordPath = "";

    /**
     * Runs on the main thread, so it may change views directly. It receives events only between
     * the register call at the end of onCreate and the unregister call in onDestroy.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void RefreshViewEvent(RefreshEvent event) {
        // Only the "refresh_record" action is handled; any other action is ignored.
        if ("refresh_record".equals(event.action)) {
            recordPath = event.path;
            recordRecyclerView.setVisibility(View.VISIBLE);
            AudioRecord2 record = new AudioRecord2();
            record.recordSecond = event.second;
            record.recordPath = recordPath;
            records.add(record);
            // The adapter is pointed at the same list object, so later changes to records are
            // shown after a notify.
            recordAdapter.items = records;
            recordAdapter.notifyDataSetChanged();
            // The button is hidden exactly when the third record arrives, which matches the check
            // in onCreate.
            if (records.size() == 3) {
                addRecordTv.setVisibility(View.GONE);
            }
            Log.i("heartffrapp_log", LogBuilder.start("RefreshViewEvent,record_path:").append(recordPath).toString());
        }
    }

    public File suggestionFile = null;
    /**
     * Set from the "bind_user" extra. When true, onCreate hides the edit controls, and the save,
     * date and add buttons return early in onClick.
     */
    public boolean bindUserMode = false;

    /**
     * Writes content into artery/suggestion under the external files directory, or under the cache
     * directory when external storage is unavailable. A name like "A1_<timestamp>.txt" gives
     * <base>/artery/suggestion/A1_<timestamp>.txt. An existing file is overwritten. IOException
     * from createNewFile reaches the caller, while a failed write is only printed.
     */
    public final void saveSuggestionToFile(String fileName, String content) throws IOException {
        File baseDir;
        if(AvatarResources.isExternalStorageAvailable() == false) {
            baseDir = getCacheDir();
        }else {
            baseDir = getExternalFilesDir(null);
        }
        String saveDir = new StringBuilder().append(baseDir).append(File.separator).append("artery").append(File.separator).append("suggestion").toString();

        File storageDir = new File(saveDir);
        if (!storageDir.exists()) {
            storageDir.mkdirs();
        }

        // Create the file
        suggestionFile = new File(TextJoiner.join(LogBuilder.start(saveDir), File.separator, fileName));
        if(suggestionFile.exists() == false) {
            suggestionFile.createNewFile();
        }

        try {
            OutputStream os = new FileOutputStream(suggestionFile);
            // The bytes use the platform default charset.
            byte[] data = content.getBytes();
            os.write(data);
            os.close();
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the index of the first record at or after startPos whose recordOosPath is null, or
     * -1. For example, with keys [k0, null, null] and startPos 0 it returns 1. A null or empty
     * list ends the loop at once and gives -1.
     */
    public final int findNotUploadedRecord(int startPos, List<AudioRecord2> records) {
        int index = -1;
        LogUtils.log("getNotUPloadRecord,startPos:", startPos, "heartffrapp_log");
        for(int i = startPos; (records != null) && (records.size() > 0 && i < records.size()); i ++) {
            if(records.get(i).recordOosPath == null) {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * Works like findNotUploadedRecord but tests picOosPath. The upload chain reads -1 as "every
     * picture has an object key".
     */
    public final int findNotUploadedPic(int startPos, List<PicRecord> records) {
        int index = -1;
        LogUtils.log("getNotUPloadPic,startPos:", startPos, "heartffrapp_log");
        for(int i = startPos; (records != null) && (records.size() > 0 && i < records.size()); i ++) {
            if(records.get(i).picOosPath == null) {
                index = i;
                break;
            }
        }

        return index;
    }

    /**
     * Inserts one t_report_pic row for the picture, but only for a stored report. pic_oss_path is
     * null, so findNotUploadedPic treats the row as pending on the next save. pic_pos is always 0,
     * and a null uri is stored as an empty string. thumbnailUri must not be null, since toString
     * is called on it.
     */
    public final void addPicToDb(Uri uri, Uri thumbnailUri) {
        Log.i("heartffrapp_log", LogBuilder.start("AddPicToDb,report_type:").append(reportType).toString());
        if (reportId != -1) {
            String picType = reportType;
            ContentValues values = new ContentValues();
            Log.i("heartffrapp_db", "insertReportPicNode");
            values.put("number", accountNumber);
            values.put("report_id", Integer.valueOf(reportId));
            values.put("pic_type", picType);
            values.put("pic_pos", Integer.valueOf(0));
            values.put("pic_oos_path", (String)null);
            values.put("pic_uri", uri != null ? uri.toString() : "");
            values.put("pic_thumbnail_uri", thumbnailUri.toString());
            // Goes through HeartDatabase.database directly instead of a helper method.
            HeartDatabase.database.insert("t_report_pic", null, values);
        }
    }

    /**
     * The server-side id, taken from the stored report's serviceId. While it is -1, uploadPicInfo
     * and uploadRecordInfo stop the chain and show the failure toast.
     */
    public int uploadReportId = -1;

    /**
     * Built on each save. The 121 branch writes it to the local report row only after the server
     * accepts it.
     */
    public Report reportRequest;
    public String reportContent = "";
    public int pendingIndex = -1;
    public Report reportInfo = null;
    public View popupView;
    public PopupWindow popupWindow;


    /**
     * Static, and takes the activity as a parameter. Without camera permission it either shows a
     * toast, when AvatarResources says asking is not possible, or shows the explanation dialog,
     * requests the permission with code 12 and stores the request time. In both cases it returns
     * without opening the camera, so the user has to tap again after granting.
     */
    public static void openCamera(ViewReportActivity viewReportActivity) {
        int permissionCheck = ContextCompat.checkSelfPermission(viewReportActivity, Manifest.permission.CAMERA);

        if(permissionCheck != PackageManager.PERMISSION_GRANTED) {
            boolean canRequest = AvatarResources.canRequestPermission(viewReportActivity);
            if(canRequest == false) {
                ToastHelper.showToast(viewReportActivity, viewReportActivity.getString(R.string.camera_permission_ext_info));
                return;
            }else {
                viewReportActivity.showPermissionDialog(viewReportActivity, R.string.dialog_permission_camera_info, R.string.dialog_permission_camera_txt);
                ActivityCompat.requestPermissions(viewReportActivity, new String[]{Manifest.permission.CAMERA}, 12);
                PrefUtils.putLong(viewReportActivity, "time", "cameraPermissionTime", System.currentTimeMillis());
                return;
            }
        }
        Log.i("heartffrapp_log", "");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        String defCachePath = viewReportActivity.getExternalCacheDir().getAbsolutePath() + "/artery/temp";
        File file = new File(defCachePath);
        boolean mk = file.exists();
        if(!mk) {
            file.mkdir();
        }

        // This file URI is only logged. The lines below replace imageCropUri with a MediaStore
        // row, so the photo is written to that content URI.
        File file2 = new File(new StringBuilder().append(defCachePath).append("/").append(System.currentTimeMillis()).append("_temp.jpg").toString());
        viewReportActivity.imageCropUri = Uri.fromFile(file2);
        Log.i("heartffrapp_log", LogBuilder.start("gotoCamera,imageCropUri:").append(viewReportActivity.imageCropUri).toString());
        // The MediaStore collection depends on the storage state: external when storage is
        // mounted, internal otherwise.
        boolean canUse = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        if (!canUse) {
            viewReportActivity.imageCropUri = viewReportActivity.getContentResolver().insert(MediaStore.Images.Media.INTERNAL_CONTENT_URI, new ContentValues());
            viewReportActivity.cameraUri = viewReportActivity.imageCropUri;
        } else {
            viewReportActivity.imageCropUri = viewReportActivity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
            viewReportActivity.cameraUri = viewReportActivity.imageCropUri;
        }

        // If the MediaStore insert returns null, the camera is never started and nothing is
        // reported to the user.
        if (viewReportActivity.imageCropUri != null) {
            intent.putExtra(MediaStore.EXTRA_OUTPUT,  viewReportActivity.imageCropUri);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            // Request code 52 is matched by the camera branch of onActivityResult.
            viewReportActivity.startActivityForResult(intent, 52);
        }
    }

    /**
     * The object key of the picture upload in progress. It is set just before an upload starts and
     * copied onto that picture in the 1001 branch when the upload completes.
     */
    public String picOssPath = "";
    /**
     * Sends the whole picList with the server id on a new thread. The task is given the handler,
     * so its result reaches handleMessage.
     */
    public final void uploadPicInfo() {
        Log.i("heartffrapp_log", "updatePicInfoToService");
        if(uploadReportId != -1) {
           new Thread(new UpdateReportImageTask(picList, uploadReportId, handler)).start();
        }else {
            dismissLoading();
            ToastHelper.showToast(this, R.string.upload_fail_txt);
        }
    }

    /**
     * Like uploadPicInfo, but sends the records list, object keys included, to
     * UpdateReportVoiceTask.
     */
    public final void uploadRecordInfo() {
        Log.i("heartffrapp_log", "updateRecordInfoToService");
        if(uploadReportId != -1) {
            new Thread(new UpdateReportVoiceTask(records, uploadReportId, handler)).start();
        }else {
            dismissLoading();
            ToastHelper.showToast(this, R.string.upload_fail_txt);
        }
    }

    /**
     * Read only by the 123 branch. While false, a report with no records finishes as soon as the
     * picture info is accepted.
     */
    public boolean allowEmptyRecords = false;

    /**
     * The index of the picture in picList whose upload is running, or -1 when none is left.
     */
    public int picUploadIndex = 0;
    public View.OnClickListener emptyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

        }
    };
    public View emptyView;

    /**
     * Drives the save chain. Message 121 (report accepted) writes the report and starts the first
     * pending picture. Each 1001 starts the next picture, or sends the picture info and starts the
     * records. Each 1002 starts the next record, or sends the record info. 165 rewrites the record
     * rows. After picture info is sent, the 123 reply and the record chain run in parallel. Any
     * branch that leaves the switch with break bumps a counter and closes the screen, while a
     * return false keeps it open.
     */
    @Override
    public boolean handleMessage(Message msg) {
        Log.i("heartffrapp_log", LogBuilder.start("handleMessage,msg.what:").append(msg.what).toString());
        switch (msg.what) {
            // a report picture finished uploading to OSS
            case 1001: {
                // A non-zero arg1 stops the whole chain. Pictures already finished keep their
                // stored keys, so the next save skips them.
                if(msg.arg1 != 0) {
                    ToastHelper.showToast(this, R.string.upload_fail_txt);
                    dismissLoading();
                    return false;
                }
                // Stores the finished picture's key and writes the row, so a later retry does not
                // upload it again.
                picList.get(picUploadIndex).picOosPath = picOssPath;
                HeartDatabase.updateReportPic(picList.get(picUploadIndex));
                // The search starts after the finished picture. For example, with keys [k0, null]
                // after picture 0 completes, index 1 is next.
                picUploadIndex = findNotUploadedPic(picUploadIndex + 1, picList);

                if(picUploadIndex != -1 && picUploadIndex < picList.size() && (picList.get(picUploadIndex)) != null) {
                    Uri uri = (picList.get(picUploadIndex)).picUri;
                    String datetime = DateUtils.getTimestamp();
                    // The key has the form assets/<date folder>/<account>_<index>_<timestamp>.jpg.
                    // With account "A1" and index 2 this gives assets/<folder>/A1_2_<ts>.jpg.
                    String fileName = LogBuilder.start("assets/").append(DateUtils.getDateFolder()).append("/").append(accountNumber).append("_").append(picUploadIndex).append("_").append(datetime).append(".jpg").toString();
                    picOssPath = fileName;
                    // The row is written while its key is still null. The key is only stored when
                    // this upload's 1001 arrives.
                    HeartDatabase.updateReportPic(picList.get(picUploadIndex));
                    // The picture's URI is turned into a file path for the uploader by
                    // UriPathUtils.getPath.
                    OssImageTransfer ossUploader = new OssImageTransfer(this, "app-report-image", "", "", "oss-cn-shanghai.aliyuncs.com", fileName, UriPathUtils.getPath(this, uri));
                    ossUploader.uploadListener = picUploadCallback;
                    ossUploader.uploadImage();
                    return false;
                }
                // No pictures are pending, so the picture info is sent and the record uploads
                // begin.
                uploadPicInfo();
                if(records.size() <= 0) {
                    uploadRecordInfo();
                    return false;
                }
                HeartDatabase.updateRecord(records.get(recordUploadIndex));
                // The search includes recordUploadIndex itself. A record's key is assigned before
                // its upload starts, so a record already started is skipped.
                recordUploadIndex = findNotUploadedRecord(recordUploadIndex, records);
                if(recordUploadIndex != -1 && records.size() > 0){
                    String time = DateUtils.getTimestamp();
                    String path = LogBuilder.start("record/").append(DateUtils.getDateFolder()).append("/").append(accountNumber).append("_").append(recordUploadIndex).append("_").append(time).append(".amr").toString();
                    Log.i("heartffrapp_log", "uploadFile,record,fileName:"+path);
                    // The key is set before the upload starts, unlike pictures, where the key is
                    // stored on completion.
                    records.get(recordUploadIndex).recordOosPath = path;
                    OssImageTransfer ossUploader = new OssImageTransfer(this, "app-report-image", "", "", "oss-cn-shanghai.aliyuncs.com", path, records.get(recordUploadIndex).recordPath);
                    ossUploader.uploadListener = recordUploadCallback;
                    ossUploader.uploadImage();
                    return false;
                }
                // Reached once no record lacks a key, and the record info is then sent to the
                // server.
                if(records.size() >= 0) {
                    uploadRecordInfo();
                    return false;
                }
                dismissLoading();
                ToastHelper.showToast(this, R.string.upload_ok_txt);
                break;
            }
            // a voice record finished uploading to OSS
            case 1002: {
                // A failed record upload stops the chain. The keys already set stay in memory
                // only, because record rows are rewritten only in the 165 branch.
                if(msg.arg1 != 0) {
                    ToastHelper.showToast(this, R.string.upload_fail_txt);
                    dismissLoading();
                    return false;
                }
                // For example, with keys [k0, null, null] and index 1, record 1 is found, gets its
                // key and starts uploading, and the index moves to 2 for the next 1002.
                recordUploadIndex = findNotUploadedRecord(recordUploadIndex, records);
                if(recordUploadIndex != -1 && recordUploadIndex < records.size()){
                    String datetime = DateUtils.getTimestamp();
                    String path = LogBuilder.start("record/").append(DateUtils.getDateFolder()).append("/").append(accountNumber).append("_").append(recordUploadIndex).append("_").append(datetime).append(".amr").toString();
                    Log.i("heartffrapp_log", "uploadFile record,fileName:" + path);
                    records.get(recordUploadIndex).recordOosPath = path;
                    OssImageTransfer ossUploader = new OssImageTransfer(this, "app-report-image", "", "", "oss-cn-shanghai.aliyuncs.com", path, records.get(recordUploadIndex).recordPath);
                    ossUploader.uploadListener = recordUploadCallback;
                    ossUploader.uploadImage();
                    recordUploadIndex ++;
                    return false;
                }
                // Every record has a key, so the record info is sent. An empty list skips straight
                // to success.
                if(records.size() > 0){
                    uploadRecordInfo();
                    return false;
                }
                dismissLoading();
                ToastHelper.showToast(this, R.string.upload_ok_txt);
                break;
            }
            // server answered the report update
            case 121: {
                // A code other than 200 fails at once. Otherwise a non-null "message" object's own
                // "code" becomes errorData. A body that does not parse is only printed, and
                // errorData stays 0, so the success path below runs.
                String result = msg.obj.toString();
                int errorData = 0;
                JSONObject message = null;
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.getInt("code");
                    if (code != 200) {
                        ToastHelper.showToast(this, R.string.upload_fail_txt);
                        dismissLoading();
                        return false;
                    }

                    if(!jsonObject.isNull("message")) {
                        message = jsonObject.getJSONObject("message");
                        errorData = message.getInt("code");
                    }
                }catch (JSONException e) {
                    e.printStackTrace();
                }
                Log.i("----------http---------", "message:" + message);
                Log.i("----------http---------", "errorData:" + errorData);
                if(errorData == 0) {
                    // Only after the server accepts the report are the local row updated and the
                    // pictures queried again, so pictures added in this session, with null keys,
                    // are included.
                    HeartDatabase.updateReport(reportRequest);
                    picList = HeartDatabase.queryReportPicsByReportId(reportId);
                    int uploadPicId = findNotUploadedPic(0, picList);
                    picUploadIndex = uploadPicId;
                    Log.i("heartffrapp_log", LogBuilder.start("uploadFile,uploadPicId:").append(uploadPicId).toString());


                    // Starts the first pending picture. Here its key is set on the item
                    // immediately, as well as in picOssPath for the 1001 branch.
                    if(picUploadIndex != -1 && picList.size() > 0 && (picList.get(0)) != null) {
                        Uri uri = (picList.get(picUploadIndex)).picUri;
                        String datetime = DateUtils.getTimestamp();
                        String fileName = LogBuilder.start("assets/").append(DateUtils.getDateFolder()).append("/").append(accountNumber).append("_").append(picUploadIndex).append("_").append(datetime).append(".jpg").toString();
                        picOssPath = fileName;
                        Log.i("heartffrapp_log", "uploadFile,fileName:" + fileName);
                        picList.get(picUploadIndex).picOosPath = fileName;
                        OssImageTransfer out = new OssImageTransfer(this, "app-report-image", "", "", "oss-cn-shanghai.aliyuncs.com",  fileName, UriPathUtils.getPath(this, uri));
                        out.uploadListener = picUploadCallback;
                        out.uploadImage();
                        return false;
                    }
                    // No picture is pending, so the picture info is sent and the records go next.
                    // recordUploadIndex is not reset, so the search continues from its current
                    // value, which is 0 on the first save.
                    uploadPicInfo();
                    recordUploadIndex = findNotUploadedRecord(recordUploadIndex, records);
                    if(recordUploadIndex != -1 && records.size() > 0){
                        String time = DateUtils.getTimestamp();
                        String path = LogBuilder.start("record/").append(DateUtils.getDateFolder()).append("/").append(accountNumber).append("_").append(recordUploadIndex).append("_").append(time).append(".amr").toString();
                        records.get(recordUploadIndex).recordOosPath = path;
                        Log.i("heartffrapp_log", "uploadFile,record,fileName:" + path);
                        OssImageTransfer out = new OssImageTransfer(this, "app-report-image", "", "", "oss-cn-shanghai.aliyuncs.com", path, records.get(recordUploadIndex).recordPath);
                        out.uploadListener = recordUploadCallback;
                        out.uploadImage();
                        return false;
                    }
                    if(records.size() >= 0) {
                        uploadRecordInfo();
                        return false;
                    }
                    dismissLoading();
                    ToastHelper.showToast(this, R.string.upload_ok_txt);
                    break;
                }
                ToastHelper.showToast(this, R.string.upload_fail_txt);
                dismissLoading();
                return false;
            }
            // Stops the chain with the failure toast and leaves the screen open. 124 and 166 below
            // do the same.
            case 122:
                ToastHelper.showToast(this, R.string.upload_fail_txt);
                dismissLoading();
                return false;
            // server answered the picture info update
            case 123: {
                // Only a code other than 200 counts as failure here. A body that does not parse is
                // printed and treated as accepted.
                String result = msg.obj.toString();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.getInt("code");
                    if (code != 200) {
                        ToastHelper.showToast(this, R.string.upload_fail_txt);
                        dismissLoading();
                        return false;
                    }
                }catch (JSONException e) {
                    e.printStackTrace();
                }
                Log.i("----------http---------", "message:null");
                Log.i("----------http---------", "errorData:0");
                // With no records there is no 165 reply to wait for, so the screen finishes here
                // unless allowEmptyRecords is set. Otherwise the record chain decides when the
                // screen finishes.
                if(records.size() == 0) {
                    if (allowEmptyRecords == false) {
                        dismissLoading();
                        ToastHelper.showToast(this, R.string.upload_ok_txt);
                        break;
                    }
                }
                return false;
            }
            case 124:
                ToastHelper.showToast(this, R.string.upload_fail_txt);
                dismissLoading();
                return false;
            // server answered the record info update
            case 165: {
                // Once the record info is accepted, every record row for the report is deleted and
                // written again from the list in memory, so removed recordings disappear and the
                // new object keys are stored.
                String result = msg.obj.toString();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.getInt("code");
                    if (code != 200) {
                        ToastHelper.showToast(this, R.string.upload_fail_txt);
                        dismissLoading();
                        return false;
                    }

                }catch (JSONException e) {
                    e.printStackTrace();
                }
                Log.i("----------http---------", "message:null");
                Log.i("----------http---------", "errorData:0");
                HeartDatabase.deleteRecordsByReportId(reportId);
                for(int i = 0;records != null && i < records.size();i ++) {
                    // For a report not yet stored, the loop inserts nothing.
                    if(reportId != -1) {
                        String number = accountNumber;
                        float second = records.get(i).recordSecond;
                        String path = records.get(i).recordPath;
                        String ossPath = records.get(i).recordOosPath;
                        Log.i("heartffrapp_db", "insertRecordNode");
                        ContentValues values = new ContentValues();
                        values.put("number", number);
                        values.put("report_id", Long.valueOf(reportId));
                        values.put("record_second", Float.valueOf(second));
                        values.put("record_path", path);
                        values.put("record_oos_path", ossPath);
                        HeartDatabase.database.insert("t_record", null, values);
                    }
                }
                dismissLoading();
                ToastHelper.showToast(this, R.string.upload_ok_txt);
                break;
            }
            case 166:
                ToastHelper.showToast(this, R.string.upload_fail_txt);
                dismissLoading();
                return false;
            default:
                return false;
        }

        // Reached only through a break, and bumps the "sugestions_count" counter in the "time"
        // preferences by one before closing. For example, a stored 4 becomes 5.
        PrefUtils.putLong(ViewReportActivity.this, "time", "sugestions_count", getSharedPreferences("time", Context.MODE_PRIVATE).getLong("sugestions_count", 0) + 1);
        finish();
        return false;
    }

    /**
     * Handles only RESULT_OK, for camera (52) and album (53) results. Both branches save a PNG
     * thumbnail under artery/icon, request a media scan, insert the picture before the
     * placeholder, update the counter, store a database row and refresh the picture adapter.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 52:
                    // 处理拍照返回
                    if(resultCode == Activity.RESULT_OK) {
                        Uri uri = cameraUri;
                        Log.i("heartffrapp_log", "onActivityResult,111");
                        if(uri != null) {
                            Uri picThumbnailUri;
                            try {
                                // If the thumbnail cannot be loaded, the method returns and the
                                // picture is not added.
                                Bitmap bitmap = BitmapUtils.loadThumbnail(this, uri);
                                if(bitmap == null) {
                                    Log.i("heartffrapp_log", "onActivityResult,picBitmap is null");
                                    return;
                                }

                                String picSavePathDir = "";

                                if(AvatarResources.isExternalStorageAvailable() == false) {
                                    picSavePathDir = new StringBuilder().append(getCacheDir()).append(File.separator).append("artery").append(File.separator).append("icon").toString();
                                }else {
                                    picSavePathDir = new StringBuilder().append(AvatarResources.getExternalFilesPath(ViewReportActivity.this)).append(File.separator).append("artery").append(File.separator).append("icon").toString();
                                }

                                File savePathDirFile = new File(picSavePathDir);
                                // The name is <reportId>_<millis>.png, for example 7_<millis>.png,
                                // or -1_<millis>.png for a report not yet stored.
                                String picFileName = reportId + "_" + System.currentTimeMillis() + ".png";
                                if(savePathDirFile.exists() == false) {
                                    savePathDirFile.mkdirs();
                                }
                                File file = new File(picSavePathDir + File.separator + picFileName);
                                Log.i("heartffrapp_log", "SDK_INT:" + Build.VERSION.SDK_INT);
                                Log.i("heartffrapp_log", "file,savePathDir:" + picSavePathDir);
                                Log.i("heartffrapp_log", "file,path:" + file.getAbsolutePath());
                                Log.i("heartffrapp_log", "file,getCacheDir:" + getCacheDir());
                                Log.i("heartffrapp_log", "file,getExternalFilesDir:" + getExternalFilesDir(null));
                                // IOException from here or from the save is rethrown as a
                                // RuntimeException, which ends the activity.
                                file.createNewFile();

                                BitmapUtils.saveBitmapAsPng(bitmap, file.getAbsolutePath());
                                picThumbnailUri = Uri.fromFile(file);
                                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, picThumbnailUri));
                                Log.i("heartffrapp_log", "thumbnailUri:" + picThumbnailUri);
                            }catch (FileNotFoundException e) {
                                throw new RuntimeException(e);
                            } catch (IOException e) {
                                throw new RuntimeException(e);
                            }
                            if(picThumbnailUri == null) {
                                return;
                            }

                            // The picture goes just before the trailing null. For example, [a,
                            // null] becomes [a, uri, null].
                            picUris.add(picUris.size() - 1, uri);
                            // Once the list grows past picSizeLimit, the placeholder is removed,
                            // so the full size is the count. Otherwise size()-1 is shown, for
                            // example 2 for [a, uri, null].
                            if (picUris.size() > picSizeLimit) {
                                picUris.remove(null);

                                picNumTv.setText(LogBuilder.start("").append(picUris.size()).append("/20").toString());
                            } else {
                                picNumTv.setText(LogBuilder.start("").append(picUris.size() - 1).append("/20").toString());
                            }

                            // The URI joins picUris in every case, but a database row is written
                            // only when reportId is not -1.
                            addPicToDb(uri, picThumbnailUri);
                            reportPicAdapter.notifyDataSetChanged();
                            Log.i("heartffrapp_log", "onActivityResult,666");
                        }
                    }

                    break;
                case 53:
                    // 处理从相册返回
                    if(resultCode == Activity.RESULT_OK) {
                        // takePersistableUriPermission keeps read access beyond this session. It
                        // throws SecurityException unless the picker granted a persistable
                        // permission.
                        Uri uri = data.getData();
                        getContentResolver().takePersistableUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        Log.i("heartffrapp_log", "onActivityResult,111");
                        Uri thumbnailUri;
                        try {
                            Bitmap bitmap = BitmapUtils.loadThumbnail(this, uri);
                            if(bitmap == null) {
                                Log.i("heartffrapp_log", "onActivityResult,picBitmap is null");
                                return;
                            }
                            String picSavePathDir = "";


                            if (AvatarResources.isExternalStorageAvailable() == false) {
                                picSavePathDir = new StringBuilder().append(ViewReportActivity.this.getCacheDir()).append(File.separator).append("artery").append(File.separator).append("icon").toString();
                            } else {
                                picSavePathDir = new StringBuilder().append(ViewReportActivity.this.getExternalFilesDir(null)).append(File.separator).append("artery").append(File.separator).append("icon").toString();
                            }

                            File savePathDirFile = new File(picSavePathDir);
                            String picFileName = reportId + "_" + System.currentTimeMillis() + ".png";
                            if (savePathDirFile.exists() == false) {
                                savePathDirFile.mkdirs();
                            }
                            // Unlike the camera branch, this branch does not call createNewFile
                            // before saveBitmapAsPng.
                            File file = new File(picSavePathDir + File.separator + picFileName);
                            Log.i("heartffrapp_log", "onActivityResult,5555");

                            BitmapUtils.saveBitmapAsPng(bitmap, file.getAbsolutePath());
                            Log.i("heartffrapp_log", "onActivityResult,6666");
                            thumbnailUri = Uri.fromFile(file);
                            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, thumbnailUri));
                            Log.i("heartffrapp_log", "thumbnailUri:" + thumbnailUri);
                        }catch (FileNotFoundException e) {
                            throw new RuntimeException(e);
                        } catch (IOException e) {
                            throw new RuntimeException(e);
                        }
                        if(thumbnailUri == null) {
                            return;
                        }

                        picUris.add(picUris.size() - 1, uri);
                        if (picUris.size() > picSizeLimit) {
                            picUris.remove(null);
                            picNumTv.setText(LogBuilder.start("").append(picUris.size()).append("/20").toString());
                        } else {
                            picNumTv.setText(LogBuilder.start("").append(picUris.size() - 1).append("/20").toString());
                        }
                        addPicToDb(uri, thumbnailUri);
                        reportPicAdapter.notifyDataSetChanged();
                    }

                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Drops messages already queued on the handler, so queued results are not handled after the
     * screen is gone. It also unregisters the EventBus subscription made in onCreate.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);    // 删除handler,msg
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_pic_tv:
                if(bindUserMode == true) {
                    return ;
                }
                Log.i("heartffrapp_log", "showReportTypeOptionMenu");
                // The type is cleared, so it holds only what is chosen in this popup before
                // addPicToDb stores it.
                reportType = null;
                popupView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.choice_report_type_popup, null);
                RecyclerView recyclerView = (RecyclerView) popupView.findViewById(R.id.type_list_rv);
                ImageView mCancelBtn = (ImageView) popupView.findViewById(R.id.close_iv);
                TextView mOkBtn = (TextView) popupView.findViewById(R.id.confirm_tv);

                // Shows all fifteen report types from onCreate in a three-column grid, with
                // spacing 20 and no edge spacing.
                final DetailListAdapter detailListAdapter = new DetailListAdapter(this, reportTypes);
                recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
                final int spanCount = 3;
                int spacing = 20;
                boolean includeEdge = false;
                recyclerView.addItemDecoration(new GridSpacingItemDecoration(spanCount, spacing, includeEdge));

                recyclerView.setAdapter(detailListAdapter);

                recyclerView.addOnItemTouchListener(new ReportItemClickListener(this, recyclerView, detailListAdapter));

                mCancelBtn.setOnClickListener(new CloseDialogClickListener(this));


                mOkBtn.setOnClickListener(new AddReportTypeListener(this));


                // Full width, wrap height, shown at the bottom of rootLayout. It is kept in
                // popupWindow and popupView so the listener classes can use it.
                popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                popupWindow.setFocusable(true);
                popupWindow.setOutsideTouchable(true);
                popupWindow.update();
                popupWindow.showAtLocation(rootLayout, Gravity.BOTTOM, 0, 0);
                break;
            case R.id.back_iv:
                finish();
                break;
            case R.id.save_tv:
                if(bindUserMode == true) {
                    return ;
                }

                getSharedPreferences("time", Context.MODE_PRIVATE).getLong("sugestions_count", 0);
                // Fails only when no picture was added (the first entry is still the placeholder)
                // and the description is blank. A report with text but no pictures passes this
                // check.
                if (picUris.size() > 0 && picUris.get(0) == null && contentEt.getText().toString().trim().length() == 0) {
                    ToastHelper.showToast(this, R.string.upload_need_add_pic_txt);
                } else if (hospitalNameEt.getText().toString().trim().isEmpty()) {
                    ToastHelper.showToast(this, R.string.upload_need_add_hospital_name_txt);
                } else {
                    // A non-blank description is also written to a local file named
                    // <account>_<timestamp>.txt. A failure there is printed and does not stop the
                    // save.
                    if (contentEt.getText().toString().trim().length() > 0) {
                        String datetime = DateUtils.getTimestamp();
                        String aimFileName = accountNumber + "_" + datetime + ".txt";
                        try {
                            saveSuggestionToFile(aimFileName, contentEt.getText().toString().trim());
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    // This local shadows the field. The field this.reportTime holds the report
                    // date shown on screen, and the local is the current date-time.
                    String reportTime = DateUtils.getDateTime();
                    String reportResult = InputUtils.textOf(contentEt);
                    reportContent = "";
                    String orderNo = "123456789";
                    String hospitalName =  InputUtils.textOf(hospitalNameEt);

                    if (reportRequest != null) {
                        reportRequest = null;
                    }
                    // Any earlier request is replaced. The server id is copied in so the 121
                    // branch writes a complete report row.
                    reportRequest = new Report(accountNumber, reportId, reportContent, hospitalName, this.reportTime, reportTime, reportResult, "", "", orderNo, selectedReportTypes);
                    reportRequest.serviceId = uploadReportId;
                    // Every branch of handleMessage that ends the chain dismisses this loading
                    // dialog.
                    showLoading(getResources().getString(R.string.uploading_txt));
                    UpdateReportTask updateReportTask = new UpdateReportTask(uploadReportId, accountNumber, reportContent, hospitalName, reportResult, handler);
                    // Runs on the main thread before the task starts. A reportTime not in
                    // yyyy-[m]m-[d]d form throws here, and the loading dialog stays shown.
                    updateReportTask.creatDateTime = java.sql.Date.valueOf(this.reportTime).getTime();
                    new Thread(updateReportTask).start();
                }
                break;
            case R.id.report_date_tv:
                    if (bindUserMode == true) {
                        return;
                    }
                    // The picker opens on the calendar's date with a 1-based month, and
                    // DatePickListener is given reportDateTv.
                    datePickerDialog = new DatePickerDialog.DatePickerBuilder(ViewReportActivity.this).show(new DatePickListener(this, ViewReportActivity.this, reportDateTv), calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DATE));
                    datePickerDialog.setCanceledOnTouchOutside(true);
                    datePickerDialog.show();
                    break;
            case R.id.add_record_tv:
                if(bindUserMode == true) {
                    return ;
                }
                int permissionRet = ContextCompat.checkSelfPermission(ViewReportActivity.this, Manifest.permission.RECORD_AUDIO);
                int settingsPermissionRet = ContextCompat.checkSelfPermission(ViewReportActivity.this, Manifest.permission.MODIFY_AUDIO_SETTINGS);

                // Both recording grants are needed. The request uses code 11, which
                // onRequestPermissionsResult answers by closing the explanation dialog.
                if (permissionRet != PackageManager.PERMISSION_GRANTED || settingsPermissionRet != PackageManager.PERMISSION_GRANTED){
                    showPermissionDialog(ViewReportActivity.this, R.string.dialog_permission_record_info, R.string.dialog_permission_record_txt);
                    ActivityCompat.requestPermissions(ViewReportActivity.this, new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.MODIFY_AUDIO_SETTINGS}, 11);
                }else {
                    // Only the recording screen is started here. The records list grows when
                    // RefreshViewEvent receives a "refresh_record" event.
                    Intent toIntent = new Intent(ViewReportActivity.this, RecordMainActivity.class);
                    startActivity(toIntent);
                }
                break;
            default:
                 break;
        }
    }

    /**
     * The steps run in this order: bind views, apply bind mode, build the type list and picture
     * adapter, attach listeners, prompt for permissions, load the report when "id" is set, then
     * read accountNumber, create the handler and register with EventBus. A save can only start
     * after a click, so the handler exists before any task posts to it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_report);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        intent = getIntent();
        backIv = (ImageView) findViewById(R.id.back_iv);
        picRecyclerView = (RecyclerView) findViewById(R.id.pic_gv);
        saveTv = (TextView) findViewById(R.id.save_tv);
        publishNumTv = (TextView) findViewById(R.id.publish_num_tv);
        picNumTv = (TextView) findViewById(R.id.pic_num);
        reportDateTv = (TextView) findViewById(R.id.report_date_tv);
        contentEt = (EditText) findViewById(R.id.content_et);
        hospitalNameEt = (EditText) findViewById(R.id.hospital_name_et);
        departmentSpinner = (Spinner) findViewById(R.id.department_spinner);
        picRecyclerView = (RecyclerView) findViewById(R.id.pic_gv);
        TextView picSubTitle = (TextView) findViewById(R.id.pic_title);

        rootLayout = (RelativeLayout) findViewById(R.id.root_rl);
        addPicTv = (TextView) findViewById(R.id.add_pic_tv);
        addRecordTv = (TextView) findViewById(R.id.add_record_tv);

        recordRecyclerView = (RecyclerView) findViewById(R.id.record_rv);

        // In bind mode every edit control is hidden or disabled, and the click branches return
        // early.
        bindUserMode = intent.getBooleanExtra("bind_user", false);
        if(bindUserMode == true) {
            saveTv.setVisibility(View.GONE);
            addPicTv.setVisibility(View.GONE);
            addRecordTv.setVisibility(View.GONE);

            contentEt.setEnabled(false);
            hospitalNameEt.setEnabled(false);
            reportDateTv.setEnabled(false);
            departmentSpinner.setEnabled(false);
        }

        if(reportInfo != null) {
            hospitalNameEt.setText(reportInfo.hospitalName);
            contentEt.setText(reportInfo.description);
            reportDateTv.setText(reportInfo.reportDate);
        }
        // Starts with only the placeholder. The list is rebuilt the same way below, after the
        // permission prompt.
        picUris = new ArrayList<Uri>();
        picUris.add(null);
        if(picDataList == null) {
            picDataList = new ArrayList<>();
        }
        reportTypes = new ArrayList<String>();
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

        PicOptionListener listener = new PicOptionListener(this);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        picRecyclerView.setLayoutManager(layoutManager);

        // The picture adapter receives 1 in bind mode and 0 otherwise.
        int bindType = bindUserMode ? 1 : 0;
        // At this point reportId is still -1 and selectedReportTypes is still null. For a stored
        // report, ownerId and types are set on the adapter further down.
        reportPicAdapter = new ReportPicTypeAdapter(reportId, selectedReportTypes, this, bindType);
        reportPicAdapter.clickListener = listener;
        picRecyclerView.setAdapter(reportPicAdapter);

        // The picture list stays hidden until the report's types are known.
        if(picDataList.size() == 0) {
            picRecyclerView.setVisibility(View.GONE);
        }

        saveTv.setOnClickListener(this);
        backIv.setOnClickListener(this);
        reportDateTv.setOnClickListener(this);

        addPicTv.setOnClickListener(this);
        addRecordTv.setOnClickListener(this);

        contentEt.setSingleLine(false);
        contentEt.setHorizontallyScrolling(false);
        contentEt.addTextChangedListener(new ContentLimitWatcher(ViewReportActivity.this));

        picUploadCallback = new ReportSubmitCallback(this);

        recordUploadCallback = new ReportSaveCallback(this);

        int permissionStorageRet = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        int permissionStorageRet2 = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        int permissionRet = ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO);
        int settingsPermissionRet = ContextCompat.checkSelfPermission(this, Manifest.permission.MODIFY_AUDIO_SETTINGS);

        int permissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);

        // All five grants must be present. If any is missing, a toast appears when AvatarResources
        // says asking is not possible; otherwise the dialog is shown, all five are requested with
        // code 11, and the request time is stored.
        if(permissionStorageRet == PackageManager.PERMISSION_GRANTED &&
                permissionStorageRet2 == PackageManager.PERMISSION_GRANTED &&
                permissionRet == PackageManager.PERMISSION_GRANTED &&
                settingsPermissionRet == PackageManager.PERMISSION_GRANTED &&
                permissionCheck == PackageManager.PERMISSION_GRANTED) {
            Log.i("heartffrapp_log", "");
        }else {
            boolean canRequest = AvatarResources.canRequestPermission(ViewReportActivity.this);
            if(canRequest == false) {
                ToastHelper.showToast(ViewReportActivity.this, getString(R.string.camera_permission_ext_info));
            }else {
                showPermissionDialog(ViewReportActivity.this, R.string.dialog_permission_upload_info, R.string.dialog_permission_upload_txt);
                ActivityCompat.requestPermissions(ViewReportActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.RECORD_AUDIO, Manifest.permission.MODIFY_AUDIO_SETTINGS, Manifest.permission.CAMERA}, 11);
                PrefUtils.putLong(ViewReportActivity.this, "time", "cameraPermissionTime", System.currentTimeMillis());
            }

        }

        picUris = new ArrayList<Uri>();
        picUris.add(null);
        // This local shadows the field until the id is copied into this.reportId below.
        int reportId = intent.getIntExtra("id", -1);
        LogUtils.log("dataInit,id:", reportId, "heartffrapp_log");
        if(reportId != -1){
            Log.i("heartffrapp_db", "queryDesignByID");
            // Reads the stored report row. Its serviceId becomes uploadReportId, which every
            // upload step needs.
            Cursor cursor = HeartDatabase.database.query("t_report", new String[]{"_id", "number", "service_id", "department", "hospital_name", "report_date", "submit_date", "description", "progress", "result", "order_no", "pic_type_list"}, "_id=?", new String[]{Integer.toString(reportId)}, null, null, null, null);
            reportInfo = HeartDatabase.readReport(cursor);
            this.reportId = reportId;
            uploadReportId = reportInfo.serviceId;

            // For a stored report, picUris ends as the single placeholder. Stored pictures are
            // shown through the picture adapter, not through this list.
            picUris.clear();

            Log.i("heartffrapp_db", "queryRecordByID");
            // Loads the stored voice records for the report, with their object keys, into records.
            Cursor cursor2 = HeartDatabase.database.query("t_record", new String[]{"_id", "report_id", "number", "record_second", "record_path", "record_oos_path"}, "report_id=?", new String[]{Integer.toString(this.reportId)}, null, null, null, null);
            records = HeartDatabase.readRecords(cursor2);
            recordRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
            recordRecyclerView.setHasFixedSize(true);
            recordAdapter = new RecorderAdapter(this, records, bindUserMode);
            recordRecyclerView.setAdapter(recordAdapter);
            if (records.size() > 0) {
                recordRecyclerView.setVisibility(View.VISIBLE);
                recordAdapter.notifyDataSetChanged();
            }
            if (records.size() == 3) {
                addRecordTv.setVisibility(View.GONE);
            }
            recordRecyclerView.addOnItemTouchListener(new VoiceRecordAdapterListener(this, recordRecyclerView));

            if (picUris.size() < 20) {
                picUris.add(null);
            }

            if(reportInfo != null) {
                hospitalNameEt.setText(reportInfo.hospitalName);
                contentEt.setText(reportInfo.description);
                reportDateTv.setText(reportInfo.reportDate);
                reportTime = reportInfo.reportDate;
            }
            selectedReportTypes = reportInfo.picTypeList;
            Log.i("heartffrapp_log", LogBuilder.start("dataInit,selectReportTypeList:").append(selectedReportTypes).toString());
            List<PicRecord> result = HeartDatabase.queryReportPicsByReportId(reportInfo.id);
            picDataList = result;
            picList = result;

            // When the report has no stored types, one type is taken from each stored picture and
            // the result is saved back. Duplicates are kept, so pictures of types A, A and B give
            // [A, A, B].
            if((selectedReportTypes == null || selectedReportTypes.size() == 0) && picDataList.size() > 0) {
                // collect the report types from the stored pictures
                if (selectedReportTypes == null) {
                    selectedReportTypes = new ArrayList<>();
                }
                for (int i = 0; picDataList != null && i < picDataList.size(); i++) {
                    PicRecord record = picDataList.get(i);
                    selectedReportTypes.add(record.picType);
                }

                if (reportInfo != null) {
                    reportInfo.picTypeList = selectedReportTypes;
                    HeartDatabase.updateReport(reportInfo);
                }
            }
            // Binds the adapter to the stored report. The picture list becomes visible only when
            // at least one type exists.
            reportPicAdapter.ownerId = reportInfo.id;
            if(selectedReportTypes != null && selectedReportTypes.size() > 0) {
                picRecyclerView.setVisibility(View.VISIBLE);
                reportPicAdapter.types = selectedReportTypes;
            }

            reportPicAdapter.notifyDataSetChanged();
        }else {
            // For a new report the adapter shows the records list, which starts empty and grows
            // through RefreshViewEvent.
            recordRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
            recordAdapter = new RecorderAdapter(this, records, bindUserMode);
            recordRecyclerView.setAdapter(recordAdapter);
            recordRecyclerView.addOnItemTouchListener(new VoiceRecordAdapterListener(this, recordRecyclerView));
        }

        // Defaults to an empty string when no account number is stored.
        SharedPreferences accountPref = getSharedPreferences("account", Context.MODE_PRIVATE);
        accountNumber = accountPref.getString("number", "");
        // Created on the current looper with this class as the callback, so every result the
        // upload tasks post is handled in handleMessage.
        handler = new Handler(Looper.myLooper(), this);

        EventBus.getDefault().register(this);
    }

}
