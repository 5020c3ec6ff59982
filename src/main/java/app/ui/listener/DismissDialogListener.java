/*
 * Closes the activity's type popup on click; typePopup must already exist, as when the add-picture
 * action has built it.
 */
package app.ui.listener;

import android.view.View;

import com.quasafen.heartffrapp.ui.UploadReportActivity;

public class DismissDialogListener implements View.OnClickListener{
    public final UploadReportActivity activity;

    public DismissDialogListener(UploadReportActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.typePopup.dismiss();
    }
}
