/*
 * Scans a code from the camera preview and returns its text to the caller under the extra CODE
 * with RESULT_OK. The camera opens once a surface exists, either in onResume when the surface
 * survived or in surfaceCreated, and then a CaptureActivityHandler is created. onPause undoes this
 * in a fixed order: stop the preview, detach the callbacks, make the decode thread quit and wait
 * for it, drop queued results, release the camera. A gallery path asks for storage access with
 * request code 12, picks an image with code 100 and hands its URI to ScanCodeTask. Camera
 * permission is asked for in onCreate with code 1, with a dialog explaining each request while it
 * is pending.
 */
package com.quasafen.heartffrapp.ui;

import android.Manifest;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.zxing.Result;
import com.quasafen.heartffrapp.R;
import com.quasafen.heartffrapp.view.zxing.view.ViewfinderView;

import java.io.IOException;
import java.util.concurrent.ScheduledFuture;

import camera.AutoFocusState;
import camera.CameraManager;
import camera.CameraPreviewState;
import camera.FlashControl;
import androidx.core.content.ContextCompat;
import decoding.CaptureActivityHandler;
import decoding.InactivityTimer;
import app.dialog.PlainDialog;
import androidx.core.app.ActivityCompat;
import app.http.AvatarResources;
import app.http.PrefUtils;
import app.http.ToastHelper;
import app.ui.listener.ScanCodeTask;
import log.LogBuilder;

/**
 * Scans codes with the camera; an image can also be picked from the gallery.
 */
public class ScanCodeActivity extends BaseActivity implements SurfaceHolder.Callback {

    /**
     * Shown and not cancelable while ScanCodeTask works on a picked image.
     */
    public ProgressDialog progressDialog;
    /**
     * Non-null only after the camera opened; onPause sets it to null, and onResume or
     * surfaceCreated create a new one when it is null.
     */
    public CaptureActivityHandler decodeHandler;
    public ViewfinderView viewfinderView;
    /**
     * Set on the first surfaceCreated and cleared in surfaceDestroyed; onResume uses it to choose
     * between opening the camera at once and waiting for the surface callback.
     */
    public boolean hasSurface;
    public InactivityTimer inactivityTimer;
    public MediaPlayer beepPlayer;
    /**
     * Worked out again on each onResume from the ringer mode.
     */
    public boolean playBeep;
    public boolean resumed;
    /**
     * Holds at most one dialog: showPermissionDialog dismisses the old one before replacing it,
     * and onRequestPermissionsResult dismisses it.
     */
    public PlainDialog permissionDialog;

    /**
     * Returns false only when access is already granted and the gallery has been opened, and true
     * otherwise. On Android R and later it checks all-files access; below R it checks read and
     * write storage permission. If AvatarResources.shouldShowStorageRationale returns false, only
     * a long toast is shown and nothing is requested.
     */
    public static boolean requestWritePermission(ScanCodeActivity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (Environment.isExternalStorageManager()) {
                //权限开启并跳转到相册
                activity.pickImageFromGallery();
                return false;
            }
            if (!AvatarResources.shouldShowStorageRationale(activity)) {
                ToastHelper.showLongToast(activity, activity.getString(R.string.write_permission_info));
                return true;
            }

            Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
            intent.setData(Uri.parse(LogBuilder.of("package:").append(activity.getApplicationContext().getPackageName()).toString()));
            // onActivityResult only handles request code 100, so coming back from this settings
            // screen does not open the gallery by itself.
            activity.startActivityForResult(intent, 12);
        } else {
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                activity.pickImageFromGallery();
                return false;
            }
            if (!AvatarResources.shouldShowStorageRationale(activity)) {
                ToastHelper.showLongToast(activity, activity.getString(R.string.write_permission_info));
                return true;
            }
            activity.showPermissionDialog(activity, R.string.dialog_permission_memory_info, R.string.dialog_permission_memory_txt2);
            ActivityCompat.requestPermissions(
                    activity,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    12
            );
        }
        // Reached only when a settings screen or permission request was launched. For example,
        // below R with both permissions granted, the method returns false earlier and no time is
        // stored.
        PrefUtils.putLong(activity, "time",
                "writePermissionTime", System.currentTimeMillis());
        return true;
    }

    /**
     * The picked image comes back in onActivityResult with request code 100.
     */
    public final void pickImageFromGallery() {
        //打开相册
        Intent innerIntent = new Intent(Intent.ACTION_PICK);
        innerIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        int IMAGE_CODE = 100;
        startActivityForResult(innerIntent, IMAGE_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Only RESULT_OK results with code 100 do anything; super is called in every case.
        if (resultCode == RESULT_OK) {

            switch (requestCode) {
                case 100:
                    Uri uri = intent.getData();
                    progressDialog = new ProgressDialog(ScanCodeActivity.this);
                    progressDialog.setMessage("");
                    progressDialog.setCancelable(false);
                    progressDialog.show();
                    // onActivityResult already runs on the UI thread, so runOnUiThread runs
                    // ScanCodeTask right away on that thread.
                    runOnUiThread(new ScanCodeTask(this, uri));
                    break;
            }

        }
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        setContentView(R.layout.activity_scan_code);
        Application application = getApplication();
        // CameraManager.instance is static and created once with the Application context, so later
        // openings of this screen reuse it.
        if (CameraManager.instance == null) {
            CameraManager.instance = new CameraManager(application);
        }
        viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_content);
        ImageView imgReturn = findViewById(R.id.back_iv);
        imgReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        hasSurface = false;
        inactivityTimer = new InactivityTimer(this);

        RelativeLayout gotoAlbumRl = findViewById(R.id.gotoAlbumRl);
        gotoAlbumRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ScanCodeActivity.requestWritePermission(ScanCodeActivity.this);
            }
        });


        // Without camera permission, either a toast is shown and onCreate ends, or the explanation
        // dialog is shown and permission is requested with code 1 and the request time is stored.
        // With permission granted, only a log line is written.
        if (ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.CAMERA
        ) != PackageManager.PERMISSION_GRANTED) {
            if (!AvatarResources.shouldShowCameraRationale(this)) {
                ToastHelper.showToast(this, getString(R.string.camera_permission_ext_info));
                return;
            }
            showPermissionDialog(this, R.string.dialog_permission_camera_info, R.string.dialog_permission_camera_txt);
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 1);
                PrefUtils.putLong(
                        this,
                        "time",
                        "cameraPermissionTime",
                        System.currentTimeMillis()
                );
        } else {
            Log.i("heartffrapp_log","");
        }

    }

    @Override
    public void onDestroy() {
        // Cancels the pending inactivity task, interrupting it if it is running, and shuts down
        // its executor before the activity is destroyed.
        InactivityTimer timer = this.inactivityTimer;
        ScheduledFuture<?> future = timer.scheduledFuture;
        if (future != null) {
            future.cancel(true);
            timer.scheduledFuture = null;
        }
        timer.executor.shutdown();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        CaptureActivityHandler handler = this.decodeHandler;
        if (handler != null) {
            // stop decoding: halt the preview and wait for the decode thread to quit
            handler.state = CaptureActivityHandler.DONE;
            CameraManager cameraManager = CameraManager.instance;
            Camera camera = cameraManager.camera;
            if (camera != null && cameraManager.previewing) {
                // The preview callback is cleared only when not in one-shot mode.
                if (!cameraManager.oneShotPreview) {
                    camera.setPreviewCallback(null);
                }
                cameraManager.camera.stopPreview();
                // Clearing these handlers and message ids stops later preview frames and autofocus
                // events from being forwarded to a handler.
                CameraPreviewState previewCallback = cameraManager.previewCallback;
                previewCallback.previewHandler = null;
                previewCallback.previewMessage = 0;
                AutoFocusState autoFocusCallback = cameraManager.autoFocusCallback;
                autoFocusCallback.autoFocusHandler = null;
                autoFocusCallback.autoFocusMessage = 0;
                cameraManager.previewing = false;
            }
            // Asks the decode thread to quit and blocks until it ends; an interrupt while waiting
            // is ignored.
            Message.obtain(handler.decodeThread.getHandler(), R.id.quit).sendToTarget();
            try {
                handler.decodeThread.join();
            } catch (InterruptedException e) {
            }
            // Drops decode results that were already queued, so none is handled after the pause.
            handler.removeMessages(R.id.decode_succeeded);
            handler.removeMessages(R.id.decode_failed);
            this.decodeHandler = null;
        }
        // release the camera
        CameraManager cameraManager = CameraManager.instance;
        if (cameraManager.camera != null) {
            FlashControl.setFlashOn(false);
            cameraManager.camera.release();
            cameraManager.camera = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        SurfaceView surfaceView = findViewById(R.id.scanner_view);
        SurfaceHolder surfaceHolder = surfaceView.getHolder();
        if (hasSurface) {
            // The surface still exists, so surfaceCreated() won't be called;
            // init the camera here.
            boolean cameraOpened = true;
            // If openDriver fails, decodeHandler stays null and nothing is decoded until a later
            // resume opens the camera.
            try {
                CameraManager.instance.openDriver(surfaceHolder);
            } catch (IOException | RuntimeException e) {
                cameraOpened = false;
            }
            if (cameraOpened && decodeHandler == null) {
                decodeHandler = new CaptureActivityHandler(this, null, null);
            }
        } else {
            // Install the callback and wait for surfaceCreated() to init the
            // camera.
            surfaceHolder.addCallback(this);
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }
        // The beep plays only in normal ringer mode. The player is built once at volume 0.10 and
        // kept across resumes; if loading the raw beep fails it is set to null, and handleDecode
        // then skips the beep.
        playBeep = true;
        AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
        if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
            playBeep = false;
        }
        if (playBeep && beepPlayer == null) {
            setVolumeControlStream(AudioManager.STREAM_MUSIC);
            beepPlayer = new MediaPlayer();
            beepPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            beepPlayer.setOnCompletionListener(beepCompletionListener);
            AssetFileDescriptor file = getResources().openRawResourceFd(
                    R.raw.beep);
            try {
                beepPlayer.setDataSource(file.getFileDescriptor(),
                        file.getStartOffset(), file.getLength());
                file.close();
                beepPlayer.setVolume(0.10f, 0.10f);
                beepPlayer.prepare();
            } catch (IOException e) {
                beepPlayer = null;
            }
        }
        resumed = true;

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // hasSurface is set before openDriver, so after a failed open here the next onResume tries
        // to open the camera directly instead of waiting for this callback.
        if (!hasSurface) {
            hasSurface = true;
            try {
                CameraManager.instance.openDriver(holder);
            } catch (IOException | RuntimeException e) {
                return;
            }
            if (decodeHandler == null) {
                decodeHandler = new CaptureActivityHandler(this, null, null);
            }
        }

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The next onResume will register this callback again and wait for a new surface.
        hasSurface = false;

    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    // a code was read from a camera frame: beep and return it to the caller
    public void handleDecode(Result result) {
        inactivityTimer.onActivity();
        if (playBeep && beepPlayer != null) {
            beepPlayer.start();
        }
        // The decoded text goes back under the key CODE. finish then leads to onPause, which stops
        // the decode thread and releases the camera.
        setResult(RESULT_OK, new Intent().putExtra("CODE", result.getText()));
        finish();
    }

    /**
     * Rewinds to the start after each play, so the next start() plays the whole beep again.
     */
    public final MediaPlayer.OnCompletionListener beepCompletionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mediaPlayer) {
            mediaPlayer.seekTo(0);
        }
    };

    /**
     * Inflates permission_info_dialog and fills only dialog_content with the DescripTxt string.
     * The window is full width, anchored to the top, has a transparent background and closes on an
     * outside touch.
     */
    public final void showPermissionDialog(Context context, int TitleTxt, int DescripTxt) {
        if (permissionDialog != null && permissionDialog.isShowing()) {
            permissionDialog.dismiss();
        }

        String permissionTxt = context.getResources().getString(DescripTxt);
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        int styleID = R.style.Dialog;
        final PlainDialog dialog = new PlainDialog(context, styleID);

        View layout = layoutInflater.inflate(R.layout.permission_info_dialog, null);
        dialog.setContentView(layout);

        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.TOP;

        dialog.getWindow().setAttributes(lp);

        TextView permissionInfo = layout.findViewById(R.id.dialog_content);
        permissionInfo.setText(permissionTxt);

        this.permissionDialog = dialog;
        Window dialogWindow = this.permissionDialog.getWindow();
        this.permissionDialog.setCanceledOnTouchOutside(true);
        dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        this.permissionDialog.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == 12) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                pickImageFromGallery();
            } else {
                ToastHelper.showToast(this, getString(R.string.write_permission_info));
                Log.i("heartffrapp_log","");
            }
        }else if (requestCode == 1){
            Log.i("heartffrapp_log", "onRequestPermissionsResult,GET_CAMERA");
            int permissionResult = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
            if (permissionResult != PackageManager.PERMISSION_GRANTED) {
                ToastHelper.showToast(this, getString(R.string.camera_permission_ext_info));
                Log.e("heartffrapp_log","");
            }
        }
        if (this.permissionDialog != null && this.permissionDialog.isShowing()) {
            this.permissionDialog.dismiss();
        }
    }
}
