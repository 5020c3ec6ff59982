/*
 * Handles the photo-source popup for a report. Row 0 opens the camera, row 1 opens an image picker
 * after checking storage permissions, and any other row only closes the popup. The picked image
 * comes back to the activity under request code 53.
 */
package app.ui.listener;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.http.AvatarResources;
import app.http.PrefUtils;
import app.http.ToastHelper;

import com.quasafen.heartffrapp.R;
import com.quasafen.heartffrapp.ui.ViewReportActivity;

public class ReportOptionClickListener implements AdapterView.OnItemClickListener {

    public final ViewReportActivity activity;

    public ReportOptionClickListener(final ViewReportActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, final View view, int pos, long arg3) {
        Log.i("heartffrapp_log", "Listoption,onItemClick");
        // The popup closes before the row is handled, for every row.
        activity.popupWindow.dismiss();
        if (pos != 0) { //选取图库
            if (pos == 1) {
                selectGallery();
                return;
            }
            return;
        }
        ViewReportActivity.openCamera(activity);
    }

    private void selectGallery() {
        // Read and write storage must both be granted; if either is missing, the request path runs
        // and no picker opens on this click.
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // When AvatarResources allows asking, an explanation dialog is shown, both permissions
            // are requested with code 11, and the current time is saved under
            // cameraPermissionTime; otherwise only a toast appears.
            if (AvatarResources.canRequestPermission(activity)) {
                activity.showPermissionDialog(activity, R.string.dialog_permission_memory_info, R.string.dialog_permission_memory_txt2);
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 11);
                PrefUtils.write(activity, "time", "cameraPermissionTime", System.currentTimeMillis());
            } else {
                ToastHelper.showToastText(activity, activity.getString(R.string.write_permission_info));
            }
            return;
        }
        Log.i("heartffrapp_log", "");
        Intent intent;
        // The action is ACTION_OPEN_DOCUMENT or ACTION_PICK as AvatarResources.useOpenDocument
        // decides; either way the intent gets the openable category, the external images URI with
        // any image type, and read access to the returned URI.
        if (AvatarResources.useOpenDocument()) {
            intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        } else {
            intent = new Intent(Intent.ACTION_PICK);
        }
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // The result reaches the activity's onActivityResult with request code 53.
        activity.startActivityForResult(intent, 53);
    }

}
