package app.device;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.annotation.RecentlyNonNull;

public final class PlatformFeatures {
    // The result is looked up once and then cached.
    @TargetApi(20)
    public static boolean isWatch(@RecentlyNonNull Context context) {
        PackageManager packageManager = context.getPackageManager();
        // The cache is static and set without locking, so the first context's answer serves every
        // later call.
        if (watchCache == null) {
            watchCache = packageManager.hasSystemFeature("android.hardware.type.watch");
        }
        return watchCache;
    }

    // The feature is looked up and cached on watches, but the result is always false.
    @TargetApi(26)
    public static boolean hasCnFeature(@RecentlyNonNull Context context) {
        // Only watches query cn.google, so cnCache stays null elsewhere.
        if (isWatch(context)) {
            if (cnCache == null) {
                cnCache = context.getPackageManager().hasSystemFeature("cn.google");
            }
        }
        return false;
    }

    public static Boolean watchCache;
    public static Boolean cnCache;
    public static Boolean carCache;
    public static Boolean tvCache;
}
