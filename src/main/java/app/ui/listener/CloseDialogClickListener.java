/*
 * Closes the report screen's popup window when its view is clicked and changes no other state.
 */
package app.ui.listener;

import android.view.View;

import com.quasafen.heartffrapp.ui.ViewReportActivity;

public class CloseDialogClickListener implements View.OnClickListener {

    public final ViewReportActivity activity;

    public CloseDialogClickListener(ViewReportActivity activity) {
        this.activity = activity;

    }

    @Override
    public void onClick(View v) {

        activity.popupWindow.dismiss();

    }
}
