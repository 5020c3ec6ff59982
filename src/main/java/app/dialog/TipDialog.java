/*
 * Dialog subclass with static button view fields and a holder that carries the activity to the
 * TipDialog click listeners.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

public class TipDialog extends Dialog {

    /**
     * Static, so these references are shared by every TipDialog.
     */
    public static TextView negativeView;
    public static TextView positiveView;

    public TipDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class ActivityHolder {
        public Activity activity;

        public ActivityHolder(Activity activity) {
            this.activity = activity;
        }
    }
}
