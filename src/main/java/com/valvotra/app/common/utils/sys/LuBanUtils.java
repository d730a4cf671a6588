/*
 * Compresses images with the Luban library into a "luban" folder under the app cache directory and
 * reports results through Callback. The File, path and Uri overloads wrap their input in a
 * one-element list and forward to the generic list method with alpha kept and a threshold of 100.
 * Those overloads return silently on null or empty input, so no callback fires. The list method
 * and the single-File method run asynchronously through launch() and call back once per item;
 * syncZip blocks instead and returns the compressed files directly.
 */
package com.valvotra.app.common.utils.sys;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.valvotra.app.common.utils.tool.FileOperateUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import top.zibin.luban.CompressionPredicate;
import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * des:图片压缩工具类
 */

public class LuBanUtils {

    /**
     * onPictureZipDone receives the output as a file Uri plus its path; onPictureZipNull reports a
     * null input list or a compression error.
     */
    public interface Callback {
        void onPictureZipDone(Uri uri, String path);

        void onPictureZipNull();
    }

    public static void pictureZip(Context context, File inputFile, Callback callback) {
        if (inputFile != null) {
            List<File> fileList = new ArrayList<>();
            fileList.add(inputFile);
            LuBanUtils.pictureZip(context, fileList, false, true, 100, callback);
        }
    }

    public static void pictureZip(Context context, String path, Callback callback) {
        if (!TextUtils.isEmpty(path)) {
            List<String> fileList = new ArrayList<>();
            fileList.add(path);
            LuBanUtils.pictureZip(context, fileList, false, true, 100, callback);
        }
    }

    public static void pictureZip(Context context, Uri uri, Callback callback) {
        if (uri != null) {
            List<Uri> fileList = new ArrayList<>();
            fileList.add(uri);
            LuBanUtils.pictureZip(context, fileList, false, true, 100, callback);
        }
    }

    /**
     * get() compresses every item on the calling thread before returning; the result stays null
     * when fileList is null or Luban throws IOException.
     */
    public static <T> List<File> syncZip(Context context, List<T> fileList) {
        List<File> inFiles = null;
        try {
            if (fileList != null)
                inFiles = Luban.with(context)
                        .load(fileList)
                        .setTargetDir(LuBanUtils.getLubanPath(context))
                        .filter(new CompressionPredicate() {
                            @Override
                            public boolean apply(String path) {
                                // Returning false here makes Luban skip compressing that path, so
                                // any path containing "thumbnail" is left as it is.
                                return !path.contains("thumbnail");
                            }
                        })
                        .get();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return inFiles;
    }

    /**
     * A null list calls onPictureZipNull at once on the caller's thread, so callback must be
     * non-null. A non-positive ignoreSize is replaced by 100, so passing 0 behaves like passing
     * 100.
     */
    public static <T> void pictureZip(Context context, List<T> fileList, boolean isDel, boolean isAlpha, int ignoreSize, Callback callback) {
        if (fileList == null) {
            Log.d("pictureZip", "onPictureZipNull空了");
            callback.onPictureZipNull();
        } else {
            if (ignoreSize <= 0) {
                ignoreSize = 100;
            }

            // The application context is passed so the asynchronous task does not keep the
            // caller's own context.
            Luban.with(context.getApplicationContext())
                    .load(fileList)
                    .setFocusAlpha(isAlpha)
                    .ignoreBy(ignoreSize)//小于该大小的图片不压缩
                    .setTargetDir(getLubanPath(context))
                    .setCompressListener(new OnCompressListener() {
                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void onSuccess(File file) {
                            Log.d("pictureZip", "onSuccess:" + file.getPath());
                            SystemFileUtils.getUriFromExternalFile(file.getPath());
                            // Runs once for each loaded item, so a list of three images produces
                            // three onPictureZipDone calls.
                            callback.onPictureZipDone(Uri.fromFile(file), file.getPath());
                        }

                        @Override
                        public void onError(Throwable e) {
                            e.printStackTrace();
                            Log.d("pictureZip", "onError:" + e.getMessage());
                            // An error affects only the failing item; other items in the list may
                            // still succeed.
                            callback.onPictureZipNull();
                        }
                    }).launch();
        }
    }

    /**
     * This variant deletes the source after a successful run only when isDel is true and the
     * output is a different file from the input.
     */
    public static void pictureZip(Context context, File inputFile, boolean isDel, boolean isAlpha, int ignoreSize, Callback callback) {
        Log.d("LuBanUtils", "inputFile:" + inputFile
                + ",isDel:" + isDel
                + ",isAlpha:" + isAlpha
                + ",ignoreSize:" + ignoreSize);

        if (inputFile == null) {
            callback.onPictureZipNull();
        } else {
            if (ignoreSize <= 0) {
                ignoreSize = 100;
            }

            Luban.with(context.getApplicationContext())
                    .load(inputFile)
                    .setFocusAlpha(isAlpha)
                    .ignoreBy(ignoreSize)//小于该大小的图片不压缩
                    .setTargetDir(getLubanPath(context))
                    .setCompressListener(new OnCompressListener() {
                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void onSuccess(File file) {
                            // The callback is invoked before any deletion, so the receiver sees
                            // the new file while the source still exists.
                            callback.onPictureZipDone(Uri.fromFile(file), file.getPath());
                            // compareTo compares path names. A result of 0 means Luban handed back
                            // the input itself, for example when it is below the threshold, and
                            // deleting it would remove the only copy.
                            if (file.compareTo(inputFile) != 0) {//路径不相等
                                if (isDel) {//删除原文件
                                    FileOperateUtils.getInstance().deleteFile(inputFile);
                                }
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            e.printStackTrace();
                            // The original is kept on failure, since no compressed copy exists.
                            callback.onPictureZipNull();
                        }
                    }).launch();
        }
    }

    /**
     * 自定义压缩文件存储位置
     */
    private static String getLubanPath(Context context) {
        // Builds "<cache dir>/luban"; the folder is private to the app.
        String lubanPath = context.getCacheDir() + File.separator + "luban";
        File f = new File(lubanPath);
        // mkdirs returns false when the folder already exists; the path is returned either way.
        if (f.mkdirs()) {
        }
        return lubanPath;
    }
}
