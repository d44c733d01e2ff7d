/*
 * Memory-maps one asset read-only, so a model can be passed on as a buffer that is backed by the
 * file and not by a heap copy.
 */
package com.auth.sdk;

import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;

import java.io.FileInputStream;
import java.io.IOException;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;

public class Utils {
    /**
     * Maps an (uncompressed) asset into memory, as the TFLite Interpreter takes its model.
     */
    public static MappedByteBuffer loadModelFile(AssetManager assets, String fileName) throws IOException {
        try (AssetFileDescriptor fd = assets.openFd(fileName);
             FileInputStream in = new FileInputStream(fd.getFileDescriptor())) {
            // The asset sits inside the package at fd.getStartOffset(), so the mapping starts
            // there and not at 0. The mapped buffer stays valid after try-with-resources closes
            // the stream and descriptor, because a mapping does not depend on its channel.
            return in.getChannel().map(FileChannel.MapMode.READ_ONLY, fd.getStartOffset(), fd.getDeclaredLength());
        }
    }
}
