/*
 * Holds the avatar drawable table and small device checks: external storage state, API level gates
 * and a limit on how often a permission prompt may appear. The limit reads a timestamp per
 * permission from the "time" preferences file. This class only reads that timestamp, so whatever
 * shows the prompt must store the current time under the same key, or the limit never applies.
 */
package app.http;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Environment;

import com.quasafen.heartffrapp.R;

import java.io.File;

// 头像资源和设备相关的辅助方法
public class AvatarResources {
    // 头像编号(def_pic, default_avatar, 选择位置)对应的图片, 四个名称是同一个数组
    public static final int[] avatars = {
            R.drawable.avatar_0, R.drawable.avatar_1, R.drawable.avatar_2, R.drawable.avatar_3,
            R.drawable.avatar_4, R.drawable.avatar_5, R.drawable.avatar_6, R.drawable.avatar_7
    };
    /**
     * The aliases are the same array object, not copies, so changing an element through one name
     * changes it for all four; an index must stay within 0 to 7.
     */
    public static final int[] avatarResIds = avatars;
    public static final int[] defaultAvatars = avatars;
    public static final int[] imageIds = avatars;

    // 两次请求同一权限的最短间隔(两天)
    private static final long REQUEST_INTERVAL = 172800000L;

    public static boolean hasExternalStorage() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static boolean isExternalStorageAvailable() {
        return hasExternalStorage();
    }

    public static File getExternalFilesPath(Context context) {
        return context.getExternalFilesDir(null);
    }

    public static boolean isAtLeastLollipop() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    // 两天内未请求过该权限时才可再次请求
    private static boolean mayRequest(Activity activity, String key) {
        // 0 is the getLong default and means no prompt was ever recorded under this key.
        long lastTime = activity.getSharedPreferences("time", Context.MODE_PRIVATE).getLong(key, 0L);
        // Example: with T stored, a call at T plus 172800001 ms returns true, but exactly at T
        // plus 172800000 it returns false, because the test is strictly greater.
        return lastTime == 0L || System.currentTimeMillis() - lastTime > REQUEST_INTERVAL;
    }

    public static boolean canRequestPermission(Activity activity) {
        return mayRequest(activity, "cameraPermissionTime");
    }

    /**
     * Reads the same key as canRequestPermission, so the two always return the same answer.
     */
    public static boolean shouldShowCameraRationale(Activity activity) {
        return mayRequest(activity, "cameraPermissionTime");
    }

    public static boolean shouldShowStorageRationale(Activity activity) {
        return mayRequest(activity, "writePermissionTime");
    }

    public static boolean supportsOpenDocument() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    public static boolean useOpenDocument() {
        return supportsOpenDocument();
    }
}
