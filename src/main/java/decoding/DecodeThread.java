/*
 * Runs ZXing decoding on its own looper thread, so frame work stays off the main thread. The
 * constructor fixes the hints, and run builds the reader and the handler on this thread.
 * getHandler makes callers wait until that handler exists. Each decode message carries a frame's
 * bytes in obj and two ints in arg1 and arg2 for buildLuminanceSource, and every frame gets
 * exactly one succeeded or failed reply sent to the activity's decodeHandler.
 */
package decoding;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.quasafen.heartffrapp.R;
import com.quasafen.heartffrapp.ui.ScanCodeActivity;

import java.util.Collection;
import java.util.EnumSet;
import java.util.Hashtable;
import java.util.concurrent.CountDownLatch;

import camera.CameraManager;

/**
 * Decodes preview frames on its own looper thread; R.id.quit ends it.
 */
public final class DecodeThread extends Thread {
    private final ScanCodeActivity activity;
    private final Hashtable<DecodeHintType, Object> hints = new Hashtable<>();
    /**
     * Counted down once run has assigned handler, so callers of getHandler wait until the handler
     * has been built on the decode thread.
     */
    private final CountDownLatch handlerInitLatch = new CountDownLatch(1);
    private Handler handler;

    DecodeThread(ScanCodeActivity activity, Collection<BarcodeFormat> decodeFormats, String characterSet) {
        this.activity = activity;
        // With no formats given, only QR codes are looked for.
        hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats != null ? decodeFormats : EnumSet.of(BarcodeFormat.QR_CODE));
        if (characterSet != null) {
            hints.put(DecodeHintType.CHARACTER_SET, characterSet);
        }
    }

    public Handler getHandler() {
        try {
            handlerInitLatch.await();
        } catch (InterruptedException e) {
            // continue
        }
        return handler;
    }

    @Override
    public void run() {
        // Looper.prepare must come before the Handler is built, so that the handler binds to this
        // thread's queue and not to the caller's.
        Looper.prepare();
        final MultiFormatReader reader = new MultiFormatReader();
        reader.setHints(hints);
        handler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                if (message.what == R.id.decode) {
                    Result result = null;
                    try {
                        result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(
                                CameraManager.instance.buildLuminanceSource((byte[]) message.obj, message.arg1, message.arg2))));
                    } catch (ReaderException e) {
                        // no code in this frame
                    } finally {
                        // reset clears the reader's state after every frame, whether a code was
                        // found or not, so the next frame starts fresh.
                        reader.reset();
                    }
                    if (result != null) {
                        Message.obtain(activity.decodeHandler, R.id.decode_succeeded, result).sendToTarget();
                    } else {
                        Message.obtain(activity.decodeHandler, R.id.decode_failed).sendToTarget();
                    }
                } else if (message.what == R.id.quit) {
                    Looper.myLooper().quit();
                }
            }
        };
        handlerInitLatch.countDown();
        Looper.loop();
    }
}
