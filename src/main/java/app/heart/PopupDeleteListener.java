/*
 * Handles a tap in the report options popup. The popup is closed first. Position 0, the delete
 * entry of the one-item list built in ReportMenuListener, opens a confirmation dialog whose answer
 * goes to ConfirmDeleteListener.
 */
package app.heart;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;

import app.dialog.ConfirmDialog;
import com.quasafen.heartffrapp.R;

class PopupDeleteListener implements AdapterView.OnItemClickListener {

    private final ReportListFragment fragment;
    private final PopupWindow popup;

    PopupDeleteListener(ReportListFragment fragment, PopupWindow popup) {
        this.fragment = fragment;
        this.popup = popup;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Log.i("heartffrapp_log", "Listoption,onItemClick");
        popup.dismiss();

        if (position == 0) {
            ConfirmDialog.Builder b = new ConfirmDialog.Builder(fragment.requireContext(), new ConfirmDeleteListener(fragment));
            // Any dialog still showing is dismissed before the new one is stored, so the
            // fragment's dialog field refers to at most one open dialog.
            if (fragment.dialog != null && fragment.dialog.isShowing()) {
                fragment.dialog.dismiss();
            }
            fragment.dialog = b.createWithResId(R.string.ask_delete_report_info);
            fragment.dialog.show();
        }
    }
}
