/*
 * Confirms deletion of the selected estimate by running a DeleteRiskTask on a new thread with the
 * record's serviceId and the stored account number, and then closes the dialog.
 */
package app.ui.listener;

import android.view.View;

import app.artery.request.DeleteRiskTask;
import app.http.PrefUtils;
import app.model.EstimateRecord;

import com.quasafen.heartffrapp.ui.EstimateListActivity;

public class ConfirmEstimateDeleteListener implements View.OnClickListener {
    public final EstimateListActivity activity;

    public ConfirmEstimateDeleteListener(EstimateListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

        String number = PrefUtils.getString(activity, "account", "number");
        EstimateRecord record = activity.estimates.get(activity.selectedPosition);
        // The task gets serviceId rather than id, and the row comes from the selectedPosition that
        // EstimateItemListener saved.
        int riskId = record.serviceId;
        Thread thread = new Thread(
                new DeleteRiskTask( riskId, number, this.activity.handler )
        );
        thread.start();
        activity.deleteDialog.dismiss();

    }
}
