package com.calvatix.socialsecurity.xiajin.app.util;

import java.io.File;

/**
 * File helpers.
 */
public class FileUtil {

    /**
     * Deletes the file or directory at path, with everything inside it. Returns false when the
     * path does not exist or a part of it could not be deleted.
     */
    public static boolean deletePath(String path) {
        return deleteFile(new File(path));
    }

    private static boolean deleteFile(File file) {
        if (!file.exists()) {
            return false;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        return file.delete();
    }
}
