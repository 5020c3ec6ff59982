/*
 * Logs the marker joined with the int at info level.
 */
package app.adapter;

import android.util.Log;

// 日志输出工具类
public final class LogUtils {
    // 用于输出进行调试信息
    public static void log(String marker, int value, String tag) {
        Log.i(tag, marker + value);
    }
}
