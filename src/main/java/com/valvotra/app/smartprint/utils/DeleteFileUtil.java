package com.valvotra.app.smartprint.utils;

import java.io.File;

/**
 * Deletes the files of a folder whose names end with a suffix.
 */
public class DeleteFileUtil {

    private DeleteFileUtil() {
    }

    /**
     * @param dirPath   the folder
     * @param recursive also look into sub folders
     * @param suffix    file name ending, e.g. ".zip"; null or empty matches every file
     * @return the number of files deleted
     */
    public static int delete(String dirPath, boolean recursive, String suffix) {
        if (dirPath == null) {
            return 0;
        }
        File dir = new File(dirPath);
        File[] files = dir.listFiles();
        if (files == null) {
            return 0;
        }
        int count = 0;
        for (File file : files) {
            if (file.isDirectory()) {
                if (recursive) {
                    count += delete(file.getPath(), true, suffix);
                }
            } else if (suffix == null || suffix.isEmpty() || file.getName().endsWith(suffix)) {
                if (file.delete()) {
                    count++;
                }
            }
        }
        return count;
    }
}
