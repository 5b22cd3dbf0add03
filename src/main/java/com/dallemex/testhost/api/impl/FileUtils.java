package com.dallemex.testhost.api.impl;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * File utility methods.
 */
public final class FileUtils {

    /**
     * Opens the file for writing, making its missing parent folders first.
     */
    public static OutputStream openOutputStream(File file, boolean append) throws IOException {
        File parent = file.getParentFile();
        if (parent != null && !parent.isDirectory() && !parent.mkdirs() && !parent.isDirectory()) {
            throw new IOException("Can't make folder " + parent);
        }
        return new FileOutputStream(file, append);
    }

    private FileUtils() {}
}
