/*
 * On click, reads the verification code and either warns that it is empty or starts a background
 * thread running CancelAccountTask with the account number and code, which reports back through
 * the activity's handler; the confirm dialog closes on both paths.
 */
package app.ui.listener;

import android.view.View;

import app.http.ToastHelper;
import app.heart.InputUtils;
import app.artery.request.CancelAccountTask;

import com.quasafen.heartffrapp.R;
import com.quasafen.heartffrapp.ui.UnregeditAccountActivity;

public class UnregisterClickListener implements View.OnClickListener {
    public final UnregeditAccountActivity activity;

    public UnregisterClickListener(UnregeditAccountActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        final String vcode = InputUtils.textOf(activity.codeEdit);
        if (vcode.isEmpty()) {
            ToastHelper.showToast(activity, R.string.check_number_hit);
        } else {
            // A new thread starts on each click that has a code, so repeated clicks start repeated
            // requests.
            new Thread(new CancelAccountTask(activity.number, vcode, activity.handler)).start();
        }
        activity.confirmDialog.dismiss();
    }
}
