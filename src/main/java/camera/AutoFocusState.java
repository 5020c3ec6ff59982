package camera;

import android.hardware.Camera;
import android.os.Handler;

/**
 * Asks for the next auto focus a little after the last one ended.
 */
public final class AutoFocusState implements Camera.AutoFocusCallback {
    /**
     * Cleared after one use, so each requestAutoFocus delivers at most one message; the message's
     * obj is the success flag, and it is sent 1500 ms late.
     */
    public Handler autoFocusHandler;
    public int autoFocusMessage;

    @Override
    public void onAutoFocus(boolean success, Camera camera) {
        if (autoFocusHandler != null) {
            autoFocusHandler.sendMessageDelayed(autoFocusHandler.obtainMessage(autoFocusMessage, success), 1500L);
            autoFocusHandler = null;
        }
    }
}
