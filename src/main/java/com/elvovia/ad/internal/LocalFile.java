/*
 * Wraps a cache File and reads its name once; path, size and existence are asked of the file
 * system on each call.
 */
package com.elvovia.ad.internal;

import android.support.annotation.NonNull;

import java.io.File;

/**
 * A file of the on-disk resource cache.
 */
public class LocalFile {
    @NonNull
    public final File file;
    @NonNull
    public final String fileName;

    public LocalFile(@NonNull File file) {
        this.file = file;
        this.fileName = file.getName();
    }

    public String getPath() {
        return file.getPath();
    }

    /**
     * File.length() gives 0 for a missing file, so 0 alone doesn't prove the file is empty.
     */
    public long getSize() {
        return file.length();
    }

    public boolean exists() {
        return file.exists();
    }
}
