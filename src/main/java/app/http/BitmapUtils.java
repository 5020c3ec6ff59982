/*
 * Loads images from a content Uri and writes them out as PNG. loadThumbnail decodes twice through
 * decodeBitmapFromUri, once for the size only and once with a power-of-two sample size, because
 * each decode opens a new stream.
 */
package app.http;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

// 图片读取(按Uri)和保存
public class BitmapUtils {
    // 缩略图的最长边(像素)
    private static final int THUMBNAIL_SIZE = 800;

    public static Bitmap decodeBitmapFromUri(Context context, Uri uri, BitmapFactory.Options options) throws IOException {
        // openInputStream throws FileNotFoundException for an unreadable Uri; that is an
        // IOException, so it passes up to the caller.
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in, null, options);
        }
    }

    // 按比例缩小到最长边不超过THUMBNAIL_SIZE; 无法解码时返回null
    public static Bitmap loadThumbnail(Context context, Uri uri) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        decodeBitmapFromUri(context, uri, options);
        // With inJustDecodeBounds set, the decode returns null and only fills outWidth and
        // outHeight; values that are not positive mean the data could not be read as an image.
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int sampleSize = 1;
        // Example: a 3000 by 2000 image is tested at 3000, then 1500, then 750, so sampleSize ends
        // at 4 and the decoder gives about 750 by 500.
        while (Math.max(options.outWidth, options.outHeight) / sampleSize > THUMBNAIL_SIZE) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return decodeBitmapFromUri(context, uri, options);
    }

    public static void saveBitmapAsPng(Bitmap bitmap, String path) throws IOException {
        try (FileOutputStream out = new FileOutputStream(path)) {
            // PNG is lossless, so the quality value 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
        }
    }
}
