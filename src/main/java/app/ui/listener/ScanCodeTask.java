/*
 * Decodes a QR code from an image URI as a Runnable. It reads the image bounds first, picks a
 * sample size, decodes a reduced bitmap and passes its pixels to ZXing's QR reader. On success the
 * text goes back to the caller as an OK result and the activity finishes; otherwise a toast
 * reports the failure. The progress dialog is dismissed in both cases.
 */
package app.ui.listener;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import app.http.BitmapUtils;
import app.http.ToastHelper;

import com.google.zxing.ChecksumException;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.quasafen.heartffrapp.R;
import com.quasafen.heartffrapp.ui.ScanCodeActivity;

import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

public class ScanCodeTask implements Runnable {
    public final ScanCodeActivity activity;
    public final Uri uri;

    public ScanCodeTask(ScanCodeActivity activity, Uri uri) {
        this.activity = activity;
        this.uri = uri;
    }

    @Override
    public void run() {
        // Stays null for a null URI, a bitmap that fails to decode or a failed QR read, and each
        // of these ends in the error toast.
        Result result = null;
        if (uri != null) {
            // 解码的参数
            Hashtable<DecodeHintType, Object> hints = new Hashtable<>();
            // 设置继续的字符编码格式为UTF8
            hints.put(DecodeHintType.CHARACTER_SET, "UTF8");

            // 控制bitmap大小
            BitmapFactory.Options options = new BitmapFactory.Options();
            // With inJustDecodeBounds set, decodeStream only fills outWidth and outHeight and
            // allocates no pixels.
            options.inJustDecodeBounds = true;
            // read only the image bounds
            String scheme = uri.getScheme();
            // Only content and file URIs are measured; for any other scheme the bounds stay unset,
            // and the loop below then leaves inSampleSize at 1.
            if ("content".equals(scheme) || "file".equals(scheme)) {
                InputStream stream = null;
                try {
                    stream = activity.getContentResolver().openInputStream(uri);
                    BitmapFactory.decodeStream(stream, null, options);
                } catch (Exception e) {
                    Log.w("readBitmapScale", "Unable to open content: " + uri, e);
                } finally {
                    // Closed in finally, so the stream is released whether or not reading the
                    // bounds failed.
                    if (stream != null) {
                        try {
                            stream.close();
                        } catch (IOException e) {
                            Log.e("readBitmapScale", "Unable to close content: " + uri, e);
                        }
                    }
                }
            } else {
                Log.e("readBitmapScale", "Unable to close content: " + uri);
            }
            // The divisor grows by one until the scaled width and height are both at most 1120,
            // which is 800 times 1.4. Example: 3000 by 2000 stops at 3 and gives 1000 by 666.
            // BitmapFactory may round a value that is not a power of two down.
            int inSampleSize = 1;
            for (int i = 0; i < Integer.MAX_VALUE; i++) {
                int imgWidth = options.outWidth / inSampleSize;
                if (imgWidth > 800 && imgWidth > 800 * 1.4) {
                    inSampleSize++;
                } else {
                    int imgHeight = options.outHeight / inSampleSize;
                    if (imgHeight > 800 && imgHeight > 800 * 1.4) {
                        inSampleSize++;
                    } else {
                        break;
                    }
                }
            }

            // The second pass decodes real pixels, and RGB_565 takes two bytes per pixel instead
            // of four.
            options.inSampleSize = inSampleSize;
            options.inJustDecodeBounds = false;
            options.inPreferredConfig = Bitmap.Config.RGB_565;

            Bitmap scanBitmap = null;
            try {
                // Catching Throwable means an OutOfMemoryError or any other decode error only
                // leaves scanBitmap null and does not end the task.
                scanBitmap = BitmapUtils.decodeBitmapFromUri(activity, uri, options);
            } catch (Throwable e) {
                e.printStackTrace();
            }

            if (scanBitmap != null) {
                // Copies the pixels row by row into one ARGB int array, with the stride equal to
                // the width; RGBLuminanceSource turns them into brightness values for the
                // binarizer.
                int[] pixels = new int[scanBitmap.getWidth() * scanBitmap.getHeight()];
                scanBitmap.getPixels(pixels, 0, scanBitmap.getWidth(), 0, 0, scanBitmap.getWidth(), scanBitmap.getHeight());
                RGBLuminanceSource source = new RGBLuminanceSource(scanBitmap.getWidth(), scanBitmap.getHeight(), pixels);
                HybridBinarizer binarizer = new HybridBinarizer(source);
                BinaryBitmap binaryBitmap = new BinaryBitmap(binarizer);

                QRCodeReader reader = new QRCodeReader();
                try {
                    // The UTF8 character-set hint tells the reader how to read byte-mode content.
                    // A missing, damaged or malformed code throws one of the three caught
                    // exceptions and leaves result null.
                    result = reader.decode(binaryBitmap, hints);
                } catch (NotFoundException | ChecksumException | FormatException e) {
                    e.printStackTrace();
                }
            }
        }

        // Runs before either outcome, so progressDialog must be set before the task runs.
        activity.progressDialog.dismiss();
        if (result != null) {
            Intent intent = new Intent();
            Bundle b = new Bundle();
            // The decoded text goes back under the key qr_scan_result with RESULT_OK, and then
            // this activity closes.
            b.putString("qr_scan_result", result.getText());
            intent.putExtras(b);
            activity.setResult(Activity.RESULT_OK, intent);
            activity.finish();
        } else {
            ToastHelper.showToastText(activity, activity.getString(R.string.add_dev_scan_error));
        }
    }
}
