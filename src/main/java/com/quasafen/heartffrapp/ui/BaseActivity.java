/*
 * Base for the app's screens that manages one blocking loading dialog and styles the status bar.
 * Whenever a View is set as content, the bar is painted white and light-bar icons are chosen from
 * that color's lightness. Subclasses call showLoading before a request and dismissLoading once its
 * reply is handled.
 */
package com.quasafen.heartffrapp.ui;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

public class BaseActivity extends AppCompatActivity {
    List<String> permissions = new ArrayList<>() ;

    public ProgressDialog loadingDialog;
    /**
     * Any dialog already held is cancelled and dropped first, so repeated calls leave at most one;
     * setCancelable(false) stops the back key from closing it, so only dismissLoading removes it.
     */
    public void showLoading(String message){
        Log.i("heartffrapp_log", "showLoading，message:"+message);
        if(loadingDialog != null){
            loadingDialog.cancel();
            loadingDialog = null;
        }
        loadingDialog = new ProgressDialog(this);
        loadingDialog.setMessage(message);
        loadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        loadingDialog.setCancelable(false);
        loadingDialog.show();
    }
    public void dismissLoading(){
        // Does nothing when no dialog exists, when it is already hidden or when the activity is
        // finishing; the field keeps its reference after dismissal.
        if(loadingDialog != null && loadingDialog.isShowing() && !this.isFinishing()){
            loadingDialog.dismiss();
        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e("heartffrapp_log", "BaseActivity");

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        int color = Color.WHITE;
        getWindow().setStatusBarColor(color);
        // sRGB -> CIE XYZ, using a per-thread buffer
        ThreadLocal<double[]> tempArray = new ThreadLocal<>();
        double []outXyz = tempArray.get();
        if (outXyz == null) {
            outXyz = new double[3];
            tempArray.set(outXyz);
        }
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);
        if (outXyz.length != 3) {
            throw new IllegalArgumentException("outXyz must have a length of 3.");
        }
        // Each channel is scaled to 0..1 and linearised with the sRGB curve: values below 0.04045
        // are divided by 12.92, others become ((c + 0.055) / 1.055)^2.4.
        double sr = red / 255.0;
        double linearRed;
        if (sr < 0.04045) {
            linearRed = sr / 12.92;
        } else {
            linearRed = Math.pow((sr + 0.055) / 1.055, 2.4);
        }
        double sg = green / 255.0;
        double linearGreen;
        if (sg < 0.04045) {
            linearGreen = sg / 12.92;
        } else {
            linearGreen = Math.pow((sg + 0.055) / 1.055, 2.4);
        }
        double sb = blue / 255.0;
        double linearBlue;
        if (sb < 0.04045) {
            linearBlue = sb / 12.92;
        } else {
            linearBlue = Math.pow((sb + 0.055) / 1.055, 2.4);
        }
        outXyz[0] = (0.1805 * linearBlue + (0.3576 * linearGreen + 0.4124 * linearRed)) * 100.0;
        outXyz[1] = (0.0722 * linearBlue + (0.7152 * linearGreen + 0.2126 * linearRed)) * 100.0;
        outXyz[2] = (linearBlue * 0.9505 + (linearGreen * 0.1192 + linearRed * 0.0193)) * 100.0;
        // Lightness is the Y component scaled back to 0..1; for Color.WHITE every channel is 1.0,
        // so Y = (0.2126 + 0.7152 + 0.0722) * 100 = 100, lightness is 1.0 and the light-status-bar
        // flag is set, giving dark icons on the white bar.
        double lightness = outXyz[1] / 100.0;
        boolean isLightColor = lightness >= 0.5;
        View decorView = getWindow().getDecorView();
        if(isLightColor){
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }else{
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 11) {
            if (grantResults.length > 0 && permissions.length > 0) {
                int grantResult = grantResults[0];
                String permission = permissions[0] ;
            }
        }

    }


}
