/*
 * Handles a tap in the report option popup. It closes the popup, and for the first entry it opens
 * a confirmation dialog whose confirm button runs DeleteConfirmListener.
 */
package app.heart;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;

import com.quasafen.heartffrapp.R;

import app.dialog.ConfirmDialog;

public class DeleteOptionItemListener implements AdapterView.OnItemClickListener {


    private final PopupWindow window;
    private final UserEstimateFragment fragment;

    public DeleteOptionItemListener(UserEstimateFragment fragment, PopupWindow window) {
        this.fragment = fragment;
        this.window = window;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Log.i("heartffrapp_log", "Listoption,onItemClick");
        window.dismiss();
        // Position 0 is the popup's only entry, the delete option built in
        // ResultOptionClickListener.
        if (position == 0) {
            ConfirmDialog.Builder builder = new ConfirmDialog.Builder(fragment.requireContext(), new DeleteConfirmListener(fragment));
            // Any dialog still showing is closed before the reference is replaced. The new dialog
            // is stored on the fragment so DeleteConfirmListener can dismiss it.
            if (fragment.dialog != null && fragment.dialog.isShowing())
                fragment.dialog.dismiss();

            fragment.dialog = builder.createWithResId(R.string.ask_delete_report_info);
            fragment.dialog.show();
        }
    }
}
