/*
 * Two static helpers for saving snapshots: one makes a folder path, the other writes a Bitmap
 * through the ContentResolver to a content Uri.
 */
package tw.com.quarotor.module.liveview.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

/**
 * File helpers for snapshots.
 */
public class FileUtil {

    /**
     * Makes the directory and any missing parents; nothing happens when it exists.
     */
    public static void mkDirs(String path) {
        File dir = new File(path);
        if (!dir.isDirectory()) {
            dir.mkdirs();
        }
    }

    /**
     * Writes the bitmap, compressed, to what the content Uri names.
     *
     * @throws IOException when the Uri cannot be opened or the bitmap cannot be written
     */
    public static void saveBitmapByUri(Context context, Uri uri, Bitmap bitmap, int quality,
                                       Bitmap.CompressFormat format) throws IOException {
        // openOutputStream can return null; that case becomes an IOException, so callers deal with
        // a single failure type.
        OutputStream out = context.getContentResolver().openOutputStream(uri);
        if (out == null) {
            throw new IOException("cannot open " + uri);
        }
        try {
            // compress returns false rather than throwing when it cannot encode; quality runs from
            // 0 to 100 and is ignored by lossless PNG.
            if (!bitmap.compress(format, quality, out)) {
                throw new IOException("cannot write the bitmap to " + uri);
            }
        } finally {
            // Closed in finally so the stream is released even when compress fails or throws.
            out.close();
        }
    }
}
