package app.artery.request;

import android.util.Log;

public class LogUtil {
    public static void logError(Exception e, StringBuilder sb, String tag) {
        Log.e(tag, sb.append(e).toString());
    }
}
