/*
 * Gives upload code a filesystem path for a picked Uri, falling back to a private copy when the
 * provider exposes no readable file.
 */
package util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

// Uri对应的本地文件路径(上传文件时使用)
public class UriPathUtils {

    // file: 直接取路径; content: 先查MediaStore的_data列, 没有时复制到缓存目录; 失败时返回null
    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                String path = cursor.getString(0);
                // A _data path is used only if that file can actually be read; otherwise the code
                // goes on to copy the content.
                if (path != null && new File(path).canRead()) {
                    return path;
                }
            }
        } catch (Exception e) {
            // 没有_data列, 复制内容
        }
        // The copy is left in the cache directory for the caller, and nothing here deletes it.
        File file = new File(context.getCacheDir(), "upload_" + System.currentTimeMillis());
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            // A null stream means the provider gave no content, so no path is returned.
            if (in == null) {
                return null;
            }
            // Copies in 8 KB chunks; len is how much of the buffer the last read filled.
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return file.getAbsolutePath();
        } catch (IOException e) {
            return null;
        }
    }
}
