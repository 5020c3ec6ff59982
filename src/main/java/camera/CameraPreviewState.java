package camera;

import android.hardware.Camera;
import android.os.Handler;

/**
 * Passes one preview frame (data, width, height) to the handler that asked for it.
 */
public final class CameraPreviewState implements Camera.PreviewCallback {
    /**
     * Cleared after the first frame, so later frames are dropped until a new request sets it. The
     * message carries the width as arg1, the height as arg2 and the raw bytes as obj.
     */
    public Handler previewHandler;
    public int previewMessage;

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        Camera.Size size = camera.getParameters().getPreviewSize();
        if (previewHandler != null) {
            previewHandler.obtainMessage(previewMessage, size.width, size.height, data).sendToTarget();
            previewHandler = null;
        }
    }
}
