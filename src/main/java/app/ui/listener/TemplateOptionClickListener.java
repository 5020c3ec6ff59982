/*
 * Handles a choice in the activity's type popup. Position 0 opens the camera through the activity,
 * and position 1 opens an image picker once storage permissions are in place. The popup is
 * dismissed first for every position, and any position other than 0 or 1 does nothing further.
 */
package app.ui.listener;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import app.http.AvatarResources;
import app.http.PrefUtils;
import app.http.ToastHelper;
import com.quasafen.heartffrapp.R;
import com.quasafen.heartffrapp.ui.UploadReportActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class TemplateOptionClickListener implements AdapterView.OnItemClickListener {
    private final UploadReportActivity activity;

    public TemplateOptionClickListener(UploadReportActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Log.i("heartffrapp_log","Listoption,onItemClick");
        activity.typePopup.dismiss();
        switch (position) {
            case 0:
                UploadReportActivity.gotoCamera(activity);
                break;
            case 1:
                // Both read and write storage permissions must be granted before the picker opens.
                // Otherwise the user gets a toast when canRequestPermission returns false, or an
                // explanation dialog plus a runtime request when it returns true.
                if (ContextCompat.checkSelfPermission(activity, "android.permission.READ_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED
                        && ContextCompat.checkSelfPermission(activity, "android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED) {
                    Log.i("heartffrapp_log","");
                    Intent intent;
                    // The intent action depends on AvatarResources.supportsOpenDocument. Either
                    // intent asks for openable images from external media and grants read access
                    // to the returned URI.
                    if (AvatarResources.supportsOpenDocument()) {
                        intent = new Intent("android.intent.action.OPEN_DOCUMENT");
                    } else {
                        intent = new Intent("android.intent.action.PICK");
                    }
                    intent.addCategory("android.intent.category.OPENABLE");
                    intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    // The picked image comes back to the activity's onActivityResult under request
                    // code 53.
                    activity.startActivityForResult(intent, 53);
                } else if (!AvatarResources.canRequestPermission(activity)) {
                    ToastHelper.show(activity, activity.getString(R.string.write_permission_info));
                } else {
                    activity.showPermissionDialog(activity, R.string.dialog_permission_memory_info, R.string.dialog_permission_memory_txt2);
                    // Request code 11 identifies this request in the activity's permission result
                    // callback. The request time is then stored under cameraPermissionTime in the
                    // "time" preferences.
                    ActivityCompat.requestPermissions(activity, new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"}, 11);
                    PrefUtils.putLong(activity, "time", "cameraPermissionTime", System.currentTimeMillis());
                }
                break;
        }
    }
}
