/*
 * Shows a toast from any thread. Every public method passes into toast(), which shows the toast
 * directly on the main thread and otherwise posts the same work to a Handler on the main looper.
 * The methods differ only in whether the text is a resource id or a string, and in short versus
 * long duration.
 */
package app.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

// 提示信息(可在任意线程调用, 在主线程显示)
public class ToastHelper {

    private static void toast(final Context context, final CharSequence text, final int duration) {
        // Comparing with the main looper, rather than checking for any looper, also sends threads
        // that have their own looper over to the main thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(context, text, duration).show();
        } else {
            // A new Handler is made on each call; the captured context stays referenced until the
            // posted Runnable has run.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, text, duration).show();
                }
            });
        }
    }

    public static void show(Context context, int resId) {
        // The resource text is looked up on the calling thread, before any posting.
        toast(context, context.getText(resId), Toast.LENGTH_SHORT);
    }

    public static void show(Context context, String text) {
        toast(context, text, Toast.LENGTH_SHORT);
    }

    public static void showRes(Context context, int resId) {
        show(context, resId);
    }

    public static void showText(Context context, String text) {
        show(context, text);
    }

    public static void showToast(Context context, int resId) {
        show(context, resId);
    }

    public static void showToast(Context context, String text) {
        show(context, text);
    }

    public static void showToastRes(Context context, int resId) {
        show(context, resId);
    }

    public static void showToastText(Context context, String text) {
        show(context, text);
    }

    public static void showLongToast(Context context, String text) {
        toast(context, text, Toast.LENGTH_LONG);
    }

    public static void showToastAlert(Context context, String text) {
        toast(context, text, Toast.LENGTH_LONG);
    }
}
