/*
 * Base activity for chart screens: it loads two Open Sans fonts from assets, plays a slide
 * animation when going back, and saves a chart's bitmap as an image registered with the media
 * store. Subclasses implement onPermissionGranted. It runs only when a permission request made
 * with request code 0 comes back with its single result granted, and LineChartActivity1 uses it to
 * call saveChart.
 */
package com.quasafen.heartffrapp.ui;

import android.content.ContentValues;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.quasafen.heartffrapp.R;
import com.github.mikephil.charting.charts.Chart;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Objects;

public abstract class DemoBase extends AppCompatActivity {

    public Typeface regularFont;
    public Typeface lightFont;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Subclasses must call super.onCreate before touching these fields, since both stay null
        // until here; LineChartActivity1 reads regularFont for its limit line.
        regularFont = Typeface.createFromAsset(getAssets(), "OpenSans-Regular.ttf");
        lightFont = Typeface.createFromAsset(getAssets(), "OpenSans-Light.ttf");
    }

    @Override
    public void onBackPressed() {
        // The slide animation is set after finishing.
        super.onBackPressed();
        overridePendingTransition(R.anim.move_left_in_activity, R.anim.move_right_out_activity);
    }

    public void saveChart(Chart chart, String filename) {
        // The name gets a timestamp here and an extension in the switch below, so
        // "LineChartActivity1" becomes "LineChartActivity1_" plus the current milliseconds plus
        // ".png".
        String filename1 = filename + "_" + System.currentTimeMillis();
        Objects.requireNonNull(chart);
        Bitmap.CompressFormat format = Bitmap.CompressFormat.PNG;
        long currentTime = System.currentTimeMillis();
        File extBaseDir = Environment.getExternalStorageDirectory();
        File dir = new File(extBaseDir.getAbsolutePath() + "/DCIM/");
        boolean status = false;
        // If the DCIM folder is missing and cannot be created, status stays false and only the
        // failure toast is shown.
        if (dir.exists() || dir.mkdirs()) {
            String mimeType = "image/png";
            // Picks the extension and MIME type from the format, adding the extension only when
            // the name lacks it; with format set to PNG the result is ".png" and "image/png".
            switch (format) {
                case PNG:
                    if (!filename1.endsWith(".png")) {
                        filename1 += ".png";
                    }
                    break;
                case WEBP:
                    if (!filename1.endsWith(".webp")) {
                        filename1 += ".webp";
                    }
                    mimeType = "image/webp";
                    break;
                default:
                    if (!filename1.endsWith(".jpg") && !filename1.endsWith(".jpeg")) {
                        filename1 += ".jpg";
                    }
                    mimeType = "image/jpeg";
                    break;
            }
            String filePath = dir.getAbsolutePath() + "/" + filename1;
            try (FileOutputStream out = new FileOutputStream(filePath)) {
                // PNG is lossless, so the compressor ignores the quality value 70 for this format.
                chart.getChartBitmap().compress(format, 70, out);
                out.flush();
            } catch (IOException e) {
                e.printStackTrace();
                Toast.makeText(getApplicationContext(), "Saving FAILED!", Toast.LENGTH_SHORT).show();
                // Returning here skips the media-store insert and the final toast, so the user
                // sees one failure message, not two.
                return;
            }
            long size = new File(filePath).length();
            ContentValues values = new ContentValues(8);
            values.put("title", filename1);
            values.put("_display_name", filename1);
            values.put("date_added", currentTime);
            values.put("mime_type", mimeType);
            values.put("description", "MPAndroidChart-Library Save");
            values.put("orientation", 0);
            values.put("_data", filePath);
            values.put("_size", size);
            // The file is registered only after it has been written, so _size holds its real byte
            // count; status is true only when the insert returns a URI.
            status = chart.getContext().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values) != null;
        }

        Toast.makeText(getApplicationContext(), status ? "Saving SUCCESSFUL!" : "Saving FAILED!", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 0) {

            // If request is cancelled, the result arrays are empty.
            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                // Permission was granted
                onPermissionGranted();
            } else {

                Toast.makeText(getApplicationContext(), "Saving FAILED!", Toast.LENGTH_SHORT).show();
            }
        }
    }

    public abstract void onPermissionGranted();
}
