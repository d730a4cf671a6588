package com.valvotra.app.common.utils.tool;

import android.content.ContentValues;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.provider.MediaStore;

import com.valvotra.app.photoedit.utils.ImageUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Bitmap decoding and saving for the editors, and adding saved pictures to the gallery.
 */
public final class BitmapToUriUtils {
    private BitmapToUriUtils() {
    }

    /** A reduced copy of the picture (about 480x800, at most ~100 KB as JPEG). */
    public static Bitmap getBitmapFormUri(Context context, Uri uri) throws IOException {
        return ImageUtils.getBitmapFormUri(context, uri);
    }

    /** The picture at full size with its alpha channel (ARGB_8888). */
    public static Bitmap getPngBitmapFormUri(Context context, Uri uri) throws IOException {
        InputStream input = context.getContentResolver().openInputStream(uri);
        if (input == null) {
            throw new FileNotFoundException(String.valueOf(uri));
        }
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            return BitmapFactory.decodeStream(input, null, options);
        } finally {
            input.close();
        }
    }

    public static Bitmap decodeBitmapResource(Resources resources, int resId) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        return BitmapFactory.decodeResource(resources, resId, options);
    }

    /** Decodes a picture file at full size; throws when it is missing or not a picture. */
    public static Bitmap decodeFile(String path) throws IOException {
        File file = new File(path);
        if (!file.isFile()) {
            throw new FileNotFoundException(path);
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            throw new IOException("not a picture: " + path);
        }
        return bitmap;
    }

    /** Decodes a picture file in RGB_565 (half the memory); null when it cannot be decoded. */
    public static Bitmap decodeNativeFile(String path) {
        if (path == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        return BitmapFactory.decodeFile(path, options);
    }

    /** Saves as PNG (parent folders are made). */
    public static boolean compressPngImageToFile(Bitmap bitmap, String path) {
        return save(bitmap, path, Bitmap.CompressFormat.PNG, 100);
    }

    /** Saves as PNG (parent folders are made). */
    public static boolean compressPngImageTwoToFile(Bitmap bitmap, String path) {
        return compressPngImageToFile(bitmap, path);
    }

    /** Saves a JPEG (thumbnail quality; parent folders are made). */
    public static boolean compressImageToFile(Bitmap bitmap, String path) {
        return save(bitmap, path, Bitmap.CompressFormat.JPEG, 80);
    }

    private static boolean save(Bitmap bitmap, String path, Bitmap.CompressFormat format, int quality) {
        if (bitmap == null || path == null) {
            return false;
        }
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            return false;
        }
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            boolean ok = bitmap.compress(format, quality, out);
            out.flush();
            return ok;
        } catch (IOException e) {
            return false;
        } finally {
            closeQuietly(out);
        }
    }

    /** Copies a file (parent folders of the target are made). */
    public static boolean copyFiles(String from, String to) {
        if (from == null || to == null) {
            return false;
        }
        File source = new File(from);
        if (!source.isFile()) {
            return false;
        }
        File target = new File(to);
        File parent = target.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            return false;
        }
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(source);
            out = new FileOutputStream(target);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            out.flush();
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            closeQuietly(in);
            closeQuietly(out);
        }
    }

    /** Adds a saved picture to the media store under the given title and has it scanned. */
    @SuppressWarnings("deprecation")
    public static void updataToGallery(Context context, String path, String name) {
        if (context == null || path == null) {
            return;
        }
        File file = new File(path);
        try {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.TITLE, name);
            values.put(MediaStore.Images.Media.DISPLAY_NAME, file.getName());
            values.put(MediaStore.Images.Media.MIME_TYPE, path.toLowerCase().endsWith(".png") ? "image/png" : "image/jpeg");
            values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
            values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
            context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        } catch (RuntimeException e) {
            // the media store refused the row; the scan below still indexes the file
        }
        MediaScannerConnection.scanFile(context.getApplicationContext(), new String[]{file.getAbsolutePath()}, null, null);
    }

    private static void closeQuietly(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
