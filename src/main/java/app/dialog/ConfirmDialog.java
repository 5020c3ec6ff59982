/*
 * Builds a confirmation dialog from a message and a confirm click handler. The builder inflates
 * the layout, fixes the window size, sets the text, hides the warning icon and wires both buttons.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.quasafen.heartffrapp.R;

public class ConfirmDialog extends Dialog {
    /**
     * These view references are static, so each createWithText call overwrites them with the
     * newest dialog's views, and all instances share them.
     */
    public static ImageView warningIcon;
    public static TextView confirmButton;
    public static TextView cancelButton;

    public ConfirmDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder {
        public Context context;

        public View.OnClickListener confirmListener;

        public Builder(Context context, View.OnClickListener listener) {
            this.context = context;
            this.confirmListener = listener;
        }

        public ConfirmDialog createWithResId(int title) {
            // Resolves the string resource id, then builds exactly as createWithText does.
            return createWithText(this.context.getResources().getString(title));
        }

        public ConfirmDialog createWithText(String title) {
            LayoutInflater inflater = (LayoutInflater)
                    context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final ConfirmDialog confirmDialog = new ConfirmDialog(context, R.style.Dialog);
            View layout = inflater.inflate(R.layout.confrom_dialog, null);
            confirmDialog.setContentView(layout);
            WindowManager.LayoutParams layoutParams = confirmDialog.getWindow().getAttributes();
            // Fixed width of 850 pixels, not a density-scaled value; height follows the content.
            layoutParams.width = 850;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.gravity = Gravity.CENTER;
            confirmDialog.getWindow().setAttributes(layoutParams);
            TextView text = layout.findViewById(R.id.dialog_content);
            text.setText(title);

            warningIcon = layout.findViewById(R.id.warning_iv);
            warningIcon.setVisibility(View.GONE);

            confirmButton = layout.findViewById(R.id.dialog_confirm_btn);
            // Only the caller's listener runs on confirm, so the dialog stays open unless that
            // listener dismisses it.
            confirmButton.setOnClickListener(confirmListener);

            cancelButton = layout.findViewById(R.id.cancel_btn);
            // Cancel always dismisses the dialog and calls nothing else.
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    confirmDialog.dismiss();
                }
            });
            return confirmDialog;
        }
    }
}
