/*
 * Callback for picture actions, given the item position, the picture type, the action, the
 * ImageView and the picture's Uri.
 */
package listener;

import android.net.Uri;
import android.widget.ImageView;

import action.PicAction;

/**
 * Told by the report picture grid what the user did with a picture of a type.
 */
public interface PicActionListener {
    void onAction(int pos, String type, PicAction action, ImageView view, Uri uri);
}
