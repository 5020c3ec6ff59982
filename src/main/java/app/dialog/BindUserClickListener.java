/*
 * Click handler, used with a TipDialog, that opens ShowScanBindUserInfoActivity from the held
 * activity with the user_input extra set to true, then dismisses the dialog.
 */
package app.dialog;

import android.content.Intent;
import android.view.View;

import com.quasafen.heartffrapp.ui.ShowScanBindUserInfoActivity;

public class BindUserClickListener implements View.OnClickListener {

    public final TipDialog.ActivityHolder holder;
    public final TipDialog dialog;

    public BindUserClickListener(TipDialog.ActivityHolder holder, TipDialog dialog) {
        this.holder = holder;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // open the bind user info page
        Intent intent = new Intent(holder.activity, ShowScanBindUserInfoActivity.class);
        intent.putExtra("user_input", true);
        holder.activity.startActivity(intent);
        dialog.dismiss();
    }

}
