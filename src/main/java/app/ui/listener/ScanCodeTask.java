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
        o4.k_2 result = null;
        if (uri != null) {
            // 解码的参数
            Hashtable<o4.c_2, Object> hints = new Hashtable<>();
            // 设置继续的字符编码格式为UTF8
            hints.put(o4.c_2.CHARACTER_SET, "UTF8");

            // 控制bitmap大小
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            // read only the image bounds
            String scheme = uri.getScheme();
            if ("content".equals(scheme) || "file".equals(scheme)) {
                InputStream stream = null;
                try {
                    stream = activity.getContentResolver().openInputStream(uri);
                    BitmapFactory.decodeStream(stream, null, options);
                } catch (Exception e) {
                    Log.w("readBitmapScale", "Unable to open content: " + uri, e);
                } finally {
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

            options.inSampleSize = inSampleSize;
            options.inJustDecodeBounds = false;
            options.inPreferredConfig = Bitmap.Config.RGB_565;

            Bitmap scanBitmap = null;
            try {
                scanBitmap = BitmapUtils.decodeBitmapFromUri(activity, uri, options);
            } catch (Throwable e) {
                e.printStackTrace();
            }

            v1.g_2 source = new v1.g_2(scanBitmap);
            s4.g_2 binarizer = new s4.g_2(source);
            i6.g_2 binaryBitmap = new i6.g_2(binarizer);

            i5.a_2 reader = new i5.a_2();
            try {
                result = reader.a(binaryBitmap, hints);
            } catch (o4.h_2 | o4.b_2 | o4.e_2 e) {
                e.printStackTrace();
            }
        }

        activity.progressDialog.dismiss();
        if (result != null) {
            Intent intent = new Intent();
            Bundle b = new Bundle();
            b.putString("qr_scan_result", result.a);
            intent.putExtras(b);
            activity.setResult(Activity.RESULT_OK, intent);
            activity.finish();
        } else {
            ToastHelper.showToastText(activity, "");
        }
    }
}
