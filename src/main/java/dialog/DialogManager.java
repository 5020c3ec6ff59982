/*
 * Holds the recorder dialog and its icon, voice and label views, so they can be updated while the
 * dialog shows.
 */
package dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * The voice recorder's dialog and its views; AudioRecorderButton builds and updates them.
 */
public class DialogManager {
    public Context context;
    public Dialog dialog;
    public ImageView icon;
    public ImageView voice;
    public TextView label;

    public DialogManager(Context context) {
        this.context = context;
    }

    /**
     * Dismisses the dialog only if it is showing, and always drops the reference, so a repeat call
     * does nothing.
     */
    public void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }
}
