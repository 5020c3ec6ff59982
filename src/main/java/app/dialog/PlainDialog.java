/*
 * Dialog that only takes a context and theme and adds nothing to Dialog.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;

public class PlainDialog extends Dialog {
    public PlainDialog(Context context, int theme) {
        super(context, theme);
    }
}
