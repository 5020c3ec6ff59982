/*
 * Reads and writes single values in a named private preferences file. A missing key reads as an
 * empty string or as 0, so an absent value cannot be told apart from a stored empty one.
 */
package app.http;

import android.content.Context;
import android.content.SharedPreferences;

// SharedPreferences 读写(按文件名和键)
public class PrefUtils {

    private static SharedPreferences prefs(Context context, String file) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String file, String key) {
        return prefs(context, file).getString(key, "");
    }

    public static String read(Context context, String file, String key) {
        return getString(context, file, key);
    }

    public static int getInt(Context context, String file, String key) {
        return prefs(context, file).getInt(key, 0);
    }

    public static void putString(Context context, String file, String key, String value) {
        // commit writes to disk before it returns, so a read right after sees the value, but it
        // blocks the calling thread during the write.
        prefs(context, file).edit().putString(key, value).commit();
    }

    public static void putInt(Context context, String file, String key, int value) {
        prefs(context, file).edit().putInt(key, value).commit();
    }

    public static void putLong(Context context, String file, String key, long value) {
        prefs(context, file).edit().putLong(key, value).commit();
    }

    /**
     * write stores a long, but read returns a string; calling getString on a key that holds a long
     * throws ClassCastException.
     */
    public static void write(Context context, String file, String key, long value) {
        putLong(context, file, key, value);
    }
}
