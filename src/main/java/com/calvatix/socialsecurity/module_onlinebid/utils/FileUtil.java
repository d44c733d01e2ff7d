/*
 * Stores and loads any Serializable object as a file in the app's internal files directory, using
 * Java serialization. write builds the whole byte image in memory before opening the file, and
 * read returns null on any failure, so callers must treat null as "not cached".
 */
package com.calvatix.socialsecurity.module_onlinebid.utils;

import android.content.Context;

import com.calvatix.socialsecurity.module_common.util.log.L;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class FileUtil {

    /**
     * The object must be Serializable, or writeObject throws before the file is opened and nothing
     * is written. Any existing file of that name is truncated and replaced.
     */
    public static void write(Context context, Object obj, String fileName) {
        try {
            L.e("start write");
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            ObjectOutputStream outputStream = new ObjectOutputStream(byteArrayOutputStream);
            outputStream.writeObject(obj);
            outputStream.flush();
            outputStream.close();
            byteArrayOutputStream.close();
            // toByteArray still works after close, because closing a ByteArrayOutputStream has no
            // effect on its buffer.
            byte[] bytes = byteArrayOutputStream.toByteArray();
            File file = new File(context.getFilesDir(), fileName);
            FileOutputStream fos = new FileOutputStream(file);
            try {
                L.e("file_path" + file.getAbsolutePath() + fileName);
                fos.write(bytes);
                fos.flush();
            } finally {
                fos.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null when the file is absent, unreadable or holds an unknown class; the caller casts
     * the result to the expected type.
     */
    public static Object read(Context context, String fileName) {
        Object obj = null;
        try {
            File file = new File(context.getFilesDir(), fileName);
            FileInputStream fi = new FileInputStream(file);
            try {
                ObjectInputStream inputStream = new ObjectInputStream(fi);
                obj = inputStream.readObject();
                fi.close();
                inputStream.close();
            } finally {
                fi.close();
            }
        } catch (Exception e) {
            // The message is not used, so the null return is the only sign of failure.
            e.getMessage();
        }
        return obj;
    }
}
