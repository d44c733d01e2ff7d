package com.calvatix.socialsecurity.module_video.utils;

import android.content.Context;

import java.io.File;

public class FileUtil {
    /**
     * Size in bytes, 0 for a file that does not exist.
     */
    public static long getFileSize(File file) {
        return file != null && file.isFile() ? file.length() : 0;
    }

    /**
     * The app's video directory (under its external files, or its internal files without external storage), with
     * the sub directory sub; made if missing.
     */
    public static String getFileDir(String sub, Context context) {
        File root = context.getExternalFilesDir("video");
        if (root == null) {
            root = new File(context.getFilesDir(), "video");
        }
        File dir = sub == null || sub.isEmpty() ? root : new File(root, sub);
        dir.mkdirs();
        return dir.getAbsolutePath();
    }
}
