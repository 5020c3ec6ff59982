/*
 * Drives the scan loop on the thread that creates it. The constructor starts the decode thread and
 * the camera preview. Each preview frame then goes to the decode thread's handler, which answers
 * here with decode_succeeded or decode_failed. A failure at once asks the camera for another
 * frame, so frames are decoded one at a time; a success ends the loop and passes the Result to the
 * activity. state gates the loop, holding PREVIEW while frames are in flight and SUCCESS once a
 * code is found, so restart_preview and the auto focus chain act only while scanning.
 */
package decoding;

import android.os.Handler;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.quasafen.heartffrapp.R;
import com.quasafen.heartffrapp.ui.ScanCodeActivity;

import java.util.Collection;

import camera.CameraManager;

/**
 * Runs the scan on the main thread: asks the camera for frames, passes them to the decode thread
 * and hands a decoded code back to the activity.
 */
public final class CaptureActivityHandler extends Handler {
    public static final int PREVIEW = 1;
    public static final int SUCCESS = 2;
    public static final int DONE = 3;

    public final ScanCodeActivity activity;
    public final DecodeThread decodeThread;
    public int state;

    public CaptureActivityHandler(ScanCodeActivity activity, Collection<BarcodeFormat> decodeFormats, String characterSet) {
        this.activity = activity;
        decodeThread = new DecodeThread(activity, decodeFormats, characterSet);
        decodeThread.start();
        // state starts as SUCCESS only so that the first restartPreviewAndDecode call below passes
        // its check and opens the loop.
        state = SUCCESS;
        CameraManager.instance.startPreview();
        restartPreviewAndDecode();
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case R.id.auto_focus:
                if (state == PREVIEW) {
                    CameraManager.instance.requestAutoFocus(this, R.id.auto_focus);
                }
                break;
            case R.id.restart_preview:
                restartPreviewAndDecode();
                break;
            case R.id.decode_succeeded:
                state = SUCCESS;
                activity.handleDecode((Result) message.obj);
                break;
            case R.id.decode_failed:
                state = PREVIEW;
                CameraManager.instance.requestPreviewFrame(decodeThread.getHandler(), R.id.decode);
                break;
        }
    }

    private void restartPreviewAndDecode() {
        if (state == SUCCESS) {
            state = PREVIEW;
            CameraManager.instance.requestPreviewFrame(decodeThread.getHandler(), R.id.decode);
            CameraManager.instance.requestAutoFocus(this, R.id.auto_focus);
            activity.viewfinderView.invalidate();
        }
    }
}
