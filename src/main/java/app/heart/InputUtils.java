/*
 * Reads an EditText's current text with leading and trailing whitespace removed.
 */
package app.heart;

import android.widget.EditText;

public final class InputUtils {
    public static String textOf(EditText editText) {
        return editText.getText().toString().trim();
    }
}
