package com.valvotra.app.common.utils.sys;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Taking a picture (camera, album), cropping it with the system crop screen and compressing it.
 * Every method exists for an Activity and for a (support) Fragment host; results come back to the
 * host's onActivityResult / onRequestPermissionsResult with the given request code.
 */
public final class PictureUtils {

    public interface StartZoomFailCallback {
        /** No crop screen could be started; the uri is the picture that was to be cropped. */
        void onStartZoomFail(Uri uri);
    }

    public interface Callback {
        void onPictureZipDone(Uri uri);
    }

    private static final String CAMERA_DIR = "Sample/photos";
    private static final String CAMERA_FILE = "temp.jpg";
    private static final String CROP_FILE = "PhotoCropImage.png";

    private PictureUtils() {
    }

    /** Host abstraction: an Activity or a Fragment starts intents and asks for permissions. */
    private interface Host {
        Context context();

        void startForResult(Intent intent, int requestCode);

        void requestPermission(String permission, int requestCode);
    }

    private static Host host(final Activity activity) {
        return new Host() {
            @Override
            public Context context() {
                return activity;
            }

            @Override
            public void startForResult(Intent intent, int requestCode) {
                activity.startActivityForResult(intent, requestCode);
            }

            @Override
            public void requestPermission(String permission, int requestCode) {
                ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
            }
        };
    }

    private static Host host(final Fragment fragment) {
        return new Host() {
            @Override
            public Context context() {
                return fragment.requireContext();
            }

            @Override
            public void startForResult(Intent intent, int requestCode) {
                fragment.startActivityForResult(intent, requestCode);
            }

            @Override
            public void requestPermission(String permission, int requestCode) {
                fragment.requestPermissions(new String[]{permission}, requestCode);
            }
        };
    }

    // ---------------------------------------------------------------- camera

    /**
     * Opens the camera when the camera permission is held (returns the Uri the photo is written to);
     * otherwise asks for the permission with requestCode and returns null.
     */
    public static Uri takePictureFromCamera(Activity activity, int requestCode) {
        return cameraOrPermission(host(activity), requestCode);
    }

    public static Uri takePictureFromCamera(Fragment fragment, int requestCode) {
        return cameraOrPermission(host(fragment), requestCode);
    }

    /** Opens the camera at once (the permission is known to be held); returns the output Uri. */
    public static Uri takePictureFromCameraForN(Activity activity, int requestCode) {
        return startCamera(host(activity), requestCode);
    }

    public static Uri takePictureFromCameraForN(Fragment fragment, int requestCode) {
        return startCamera(host(fragment), requestCode);
    }

    private static Uri cameraOrPermission(Host host, int requestCode) {
        if (ContextCompat.checkSelfPermission(host.context(), Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            host.requestPermission(Manifest.permission.CAMERA, requestCode);
            return null;
        }
        return startCamera(host, requestCode);
    }

    /** The file the camera writes to: external storage /Sample/photos/temp.jpg. */
    private static File getCameraFile() {
        File dir = new File(Environment.getExternalStorageDirectory(), CAMERA_DIR);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, CAMERA_FILE);
    }

    private static Uri startCamera(Host host, int requestCode) {
        Context context = host.context();
        File file = getCameraFile();
        if (file.exists()) {
            file.delete();
        }
        Uri uri = shareableUri(context, file);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        try {
            host.startForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            return null;
        }
        return uri;
    }

    // ---------------------------------------------------------------- album

    public static void takePictureFromAlbum(Activity activity, int requestCode) {
        startAlbum(host(activity), requestCode);
    }

    public static void takePictureFromAlbum(Fragment fragment, int requestCode) {
        startAlbum(host(fragment), requestCode);
    }

    private static void startAlbum(Host host, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        try {
            host.startForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            Intent content = new Intent(Intent.ACTION_GET_CONTENT);
            content.setType("image/*");
            content.addCategory(Intent.CATEGORY_OPENABLE);
            try {
                host.startForResult(content, requestCode);
            } catch (ActivityNotFoundException ignored) {
                // no picture source on this device
            }
        }
    }

    // ---------------------------------------------------------------- crop

    /**
     * Starts the system crop screen (square, 300x300) for the uri. Returns the file Uri the crop is
     * written to; when no crop screen can be started, calls the callback with the uri and returns null.
     */
    public static Uri startPhotoZoom(Activity activity, Uri uri, int requestCode, StartZoomFailCallback callback) {
        return startZoom(host(activity), uri, requestCode, callback);
    }

    public static Uri startPhotoZoom(Fragment fragment, Uri uri, int requestCode, StartZoomFailCallback callback) {
        return startZoom(host(fragment), uri, requestCode, callback);
    }

    private static Uri startZoom(Host host, Uri uri, int requestCode, StartZoomFailCallback callback) {
        Context context = host.context();
        if (uri == null) {
            if (callback != null) {
                callback.onStartZoomFail(null);
            }
            return null;
        }
        File dir = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
        File out = new File(dir, CROP_FILE);
        if (out.exists()) {
            out.delete();
        }
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        intent.putExtra("scale", true);
        intent.putExtra("return-data", false);
        Uri outUri = shareableUri(context, out);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outUri);
        if (ContentResolver.SCHEME_CONTENT.equals(outUri.getScheme())) {
            intent.setClipData(ClipData.newRawUri(MediaStore.EXTRA_OUTPUT, outUri));
        }
        intent.putExtra("outputFormat", "PNG");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            if (callback != null) {
                callback.onStartZoomFail(uri);
            }
            return null;
        }
        try {
            host.startForResult(intent, requestCode);
        } catch (ActivityNotFoundException | SecurityException e) {
            if (callback != null) {
                callback.onStartZoomFail(uri);
            }
            return null;
        }
        return Uri.fromFile(out);
    }

    /** file:// before Android 7, the app's FileProvider content:// from then on. */
    private static Uri shareableUri(Context context, File file) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                return FileProvider.getUriForFile(context, context.getPackageName() + ".FileProvider", file);
            } catch (RuntimeException e) {
                // no provider (or none covering this path): fall back to the file Uri
            }
        }
        return Uri.fromFile(file);
    }

    // ---------------------------------------------------------------- compress / save

    /**
     * Compresses the picture at path (Luban, in the background) and hands back the Uri of the
     * compressed file; when compression fails, the Uri of the original file.
     */
    public static void pictureZip(Context context, final String path, final Callback callback) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        LuBanUtils.pictureZip(context, path, new LuBanUtils.Callback() {
            @Override
            public void onPictureZipDone(Uri uri, String outPath) {
                callback.onPictureZipDone(uri);
            }

            @Override
            public void onPictureZipNull() {
                callback.onPictureZipDone(Uri.fromFile(new File(path)));
            }
        });
    }

    /** As {@link #pictureZip(Context, String, Callback)} for a Uri. */
    public static void pictureZip(Context context, final Uri uri, final Callback callback) {
        if (uri == null) {
            return;
        }
        LuBanUtils.pictureZip(context, uri, new LuBanUtils.Callback() {
            @Override
            public void onPictureZipDone(Uri out, String outPath) {
                callback.onPictureZipDone(out);
            }

            @Override
            public void onPictureZipNull() {
                callback.onPictureZipDone(uri);
            }
        });
    }

    /** Writes the bytes to dir/name (creating dir); returns the file, or null on failure. */
    public static File createFileWithByte(byte[] bytes, String dir, String name) {
        if (bytes == null || TextUtils.isEmpty(dir) || TextUtils.isEmpty(name)) {
            return null;
        }
        File folder = new File(dir);
        if (!folder.exists() && !folder.mkdirs()) {
            return null;
        }
        File file = new File(folder, name);
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            out.write(bytes);
            out.flush();
            return file;
        } catch (IOException e) {
            file.delete();
            return null;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
