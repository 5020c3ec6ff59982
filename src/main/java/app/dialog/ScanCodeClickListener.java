/*
 * Click handler, used with a TipDialog, that starts ScanCodeActivity for a result and then
 * dismisses the dialog.
 */
package app.dialog;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.quasafen.heartffrapp.ui.ScanCodeActivity;

public class ScanCodeClickListener implements View.OnClickListener {

    public final TipDialog.ActivityHolder holder;
    public final TipDialog dialog;

    public ScanCodeClickListener(TipDialog.ActivityHolder holder, TipDialog dialog) {
        this.holder = holder;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // open the scan page
        holder.activity.startActivityForResult(new Intent(holder.activity, ScanCodeActivity.class), 1001);
        dialog.dismiss();
    }

}
