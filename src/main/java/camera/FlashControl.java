/*
 * Switches the torch through the camera held by CameraManager.instance, and does nothing when
 * there is no manager or no open camera.
 */
package camera;

import android.hardware.Camera;

/**
 * Turns the torch of the open camera on or off.
 */
public final class FlashControl {
    public static void setFlashOn(boolean on) {
        Camera camera = CameraManager.instance == null ? null : CameraManager.instance.camera;
        if (camera != null) {
            Camera.Parameters parameters = camera.getParameters();
            // A camera without a flash returns null here, so the flash mode is only set on cameras
            // that report flash modes.
            if (parameters.getSupportedFlashModes() != null) {
                parameters.setFlashMode(on ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
                camera.setParameters(parameters);
            }
        }
    }
}
