/*
 * Owns the camera for the scan screen. openDriver opens it and binds the preview surface, and
 * startPreview starts the frames. requestPreviewFrame and requestAutoFocus each set up a one-shot
 * callback that sends one Message to the caller's Handler. That order is required, because both
 * request methods do nothing unless the camera is open and previewing. FlashControl reads the
 * static instance field, so it must point to the live manager for the torch to work.
 */
package camera;

import android.content.Context;
import android.hardware.Camera;
import android.os.Handler;
import android.view.SurfaceHolder;

import com.google.zxing.PlanarYUVLuminanceSource;

import java.io.IOException;

/**
 * Opens the back camera for the scan screen and hands single preview frames to the decoder.
 */
public final class CameraManager {
    public static CameraManager instance;

    public final Context context;
    public Camera camera;
    public boolean previewing;
    // frames are requested one at a time with setOneShotPreviewCallback
    public boolean oneShotPreview = true;
    public final CameraPreviewState previewCallback = new CameraPreviewState();
    public final AutoFocusState autoFocusCallback = new AutoFocusState();

    public CameraManager(Context context) {
        this.context = context;
    }

    public void openDriver(SurfaceHolder holder) throws IOException {
        if (camera == null) {
            // Camera.open returns the first back-facing camera, or null on a device without one;
            // it throws RuntimeException if another app holds the camera.
            camera = Camera.open();
            if (camera == null) {
                throw new IOException("no camera");
            }
            camera.setPreviewDisplay(holder);
            // The 90 degree turn shows the landscape sensor upright in portrait; it changes only
            // the display, not the preview frame bytes.
            camera.setDisplayOrientation(90);
        }
    }

    public void startPreview() {
        if (camera != null && !previewing) {
            camera.startPreview();
            previewing = true;
        }
    }

    public void requestPreviewFrame(Handler handler, int message) {
        if (camera != null && previewing) {
            previewCallback.previewHandler = handler;
            previewCallback.previewMessage = message;
            // Each call replaces the handler and message and delivers exactly one frame, so the
            // caller must ask again for the next one.
            camera.setOneShotPreviewCallback(previewCallback);
        }
    }

    public void requestAutoFocus(Handler handler, int message) {
        if (camera != null && previewing) {
            autoFocusCallback.autoFocusHandler = handler;
            autoFocusCallback.autoFocusMessage = message;
            // The message is sent 1500 ms after focusing ends, through AutoFocusState.
            camera.autoFocus(autoFocusCallback);
        }
    }

    // the whole frame is searched: a QR code is found in any position and rotation
    public PlanarYUVLuminanceSource buildLuminanceSource(byte[] data, int width, int height) {
        // Crops from 0,0 at full size with no horizontal flip; data must hold at least width times
        // height luminance bytes, or the constructor throws IllegalArgumentException.
        return new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
    }
}
