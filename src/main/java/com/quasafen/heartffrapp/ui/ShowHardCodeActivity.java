/*
 * Shows the signed-in account's number as a QR code. Each onResume reads the number from
 * preferences and encrypts it with AesCrypto.encrypt. It then encodes the result with ZXing into a
 * 500 by 500 bit matrix and copies it pixel by pixel into a bitmap shown in hardCodeIv. onDestroy
 * recycles the last bitmap and clears the handler's queue.
 */
package com.quasafen.heartffrapp.ui;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import app.http.AesCrypto;
import app.http.PrefUtils;

import com.quasafen.heartffrapp.R;

import java.util.Hashtable;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

public class ShowHardCodeActivity extends BaseActivity implements View.OnClickListener, Handler.Callback{
    public ImageView backIv;
    public ImageView hardCodeIv;
    public Bitmap qrBitmap = null;

    public Handler handler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_show_qrode);

        backIv = (ImageView) findViewById(R.id.back_iv);
        hardCodeIv = (ImageView) findViewById(R.id.hard_code_iv);

        backIv.setOnClickListener(this);

        handler = new Handler(Looper.myLooper(), this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The code is built in onResume rather than onCreate, so it is redone each time the screen
        // returns to the foreground and reflects the stored number at that moment.
        String userNumber = PrefUtils.getString(this.getApplicationContext(), "account", "number");
        String encryptCode = AesCrypto.encrypt(userNumber);
        Log.i("heartffrapp_log", "encryptCode:" + encryptCode);
        Bitmap bitmap = null;
        // An empty encryption result or a WriterException leaves bitmap null. The image view is
        // then cleared instead of keeping an older code.
        if (!TextUtils.isEmpty(encryptCode)) {
            try {
                Hashtable hints = new Hashtable<>();
                if (!TextUtils.isEmpty("UTF-8")) {
                    // UTF-8 as the character set lets characters outside ASCII in the encrypted
                    // text be encoded.
                    hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
                }
                if (!TextUtils.isEmpty("")) {
                    hints.put(EncodeHintType.ERROR_CORRECTION, "");
                }
                if (!TextUtils.isEmpty("1")) {
                    // ZXing measures the margin in modules, so "1" keeps a one-module quiet border
                    // around the code.
                    hints.put(EncodeHintType.MARGIN, "1");
                }
                BitMatrix matrix = new QRCodeWriter().encode(encryptCode, BarcodeFormat.QR_CODE, 500, 500, hints);
                // draw the matrix as black and white pixels
                int[] pixels = new int[250000];
                // pixels is row-major with a stride of 500, so the module at x 3, y 2 lands at
                // index 2 * 500 + 3 = 1003. Its length, 250000, is 500 * 500.
                for (int y = 0; y < 500; y++) {
                    for (int x = 0; x < 500; x++) {
                        if (matrix.get(x, y)) {
                            pixels[y * 500 + x] = Color.BLACK;
                        } else {
                            pixels[y * 500 + x] = Color.WHITE;
                        }
                    }
                }
                Bitmap qrCode = Bitmap.createBitmap(500, 500, Bitmap.Config.ARGB_8888);
                // The stride argument of 500 must equal the row width used to fill pixels, or rows
                // would shift.
                qrCode.setPixels(pixels, 0, 500, 0, 0, 500, 500);
                bitmap = qrCode;
            } catch (WriterException e) {
                e.printStackTrace();
            }
        }
        // Kept in qrBitmap so onDestroy can recycle it.
        qrBitmap = bitmap;
        hardCodeIv.setImageBitmap(qrBitmap);
    }

    @Override
    public boolean handleMessage(Message msg) {

        return false;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_iv:
                finish();
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (qrBitmap != null) {
            qrBitmap.recycle();
            qrBitmap = null;
        }
        // A null token removes every pending callback and message on this handler.
        handler.removeCallbacksAndMessages(null);
    }
}
