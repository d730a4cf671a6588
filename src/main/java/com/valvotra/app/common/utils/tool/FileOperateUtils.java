package com.valvotra.app.common.utils.tool;

import java.io.File;

/**
 * File operations.
 */
public class FileOperateUtils {
    private static final FileOperateUtils INSTANCE = new FileOperateUtils();

    private FileOperateUtils() {
    }

    public static FileOperateUtils getInstance() {
        return INSTANCE;
    }

    /** Deletes a file, or a folder with everything in it. Returns true when nothing is left. */
    public boolean deleteFile(File file) {
        if (file == null || !file.exists()) {
            return true;
        }
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteFile(child);
                }
            }
        }
        return file.delete();
    }
}
