/*
 * Maps image URIs to files under a cache directory and writes images there, either by compressing
 * a Bitmap or by copying a stream. get, both save methods and getCacheFile are inherited by
 * subclasses. Each save writes to a sibling ".tmp" file first and renames it onto the final name
 * only after the write succeeded, so the final path only receives content through that rename.
 */
package com.lantemex.core.cache.disk.impl;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.FileNameGenerator;
import com.nostra13.universalimageloader.core.DefaultConfigurationFactory;
import com.nostra13.universalimageloader.utils.IoUtils;
import com.nostra13.universalimageloader.utils.IoUtils.CopyListener;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public abstract class BaseDiskCache implements DiskCache {

    /** Default compress format in which images will be stored in cache */
    public static final Bitmap.CompressFormat DEFAULT_COMPRESS_FORMAT = Bitmap.CompressFormat.PNG;

    /** Directory for file caching */
    protected final File cacheDir;
    /** Additional directory for file caching, used when the main one can't be created */
    protected final File reserveCacheDir;

    /**
     * Turns an image URI into the cache file name; the constructor guarantees it is not null.
     */
    protected final FileNameGenerator fileNameGenerator;

    /**
     * Serves both as the buffer size of the output streams and as the copy buffer size passed to
     * IoUtils.copyStream.
     */
    protected int bufferSize = 32 * 1024; // 32 Kb

    protected Bitmap.CompressFormat compressFormat = DEFAULT_COMPRESS_FORMAT;
    /**
     * Quality argument handed to Bitmap.compress together with compressFormat.
     */
    protected int compressQuality = 100;

    public BaseDiskCache(File cacheDir) {
        this(cacheDir, null);
    }

    public BaseDiskCache(File cacheDir, File reserveCacheDir) {
        this(cacheDir, reserveCacheDir, DefaultConfigurationFactory.createFileNameGenerator());
    }

    /**
     * Only reserveCacheDir may be null; a null cacheDir or fileNameGenerator fails at once with
     * IllegalArgumentException.
     */
    public BaseDiskCache(File cacheDir, File reserveCacheDir, FileNameGenerator fileNameGenerator) {
        if (cacheDir == null) {
            throw new IllegalArgumentException("cacheDir argument must be not null");
        }
        if (fileNameGenerator == null) {
            throw new IllegalArgumentException("fileNameGenerator argument must be not null");
        }

        this.cacheDir = cacheDir;
        this.reserveCacheDir = reserveCacheDir;
        this.fileNameGenerator = fileNameGenerator;
    }

    /**
     * Only resolves the path, so the returned file may not exist, though getCacheFile may create
     * the cache directory on the way.
     */
    @Override
    public File get(String imageUri) {
        return getCacheFile(imageUri);
    }

    /**
     * The bitmap is recycled after the write whether or not it succeeded, so callers must not use
     * it afterwards; it is left alone only when an exception escapes, such as the
     * FileNotFoundException raised when the temporary file can't be opened, before the try block.
     */
    @Override
    public boolean save(String imageUri, Bitmap bitmap) throws FileNotFoundException {
        File imageFile = getCacheFile(imageUri);
        File tmpFile = new File(imageFile.getAbsolutePath() + ".tmp");
        boolean savedSuccessfully = false;
        BufferedOutputStream os = new BufferedOutputStream(new FileOutputStream(tmpFile), bufferSize);
        try {
            savedSuccessfully = bitmap.compress(compressFormat, compressQuality, os);
        } finally {
            IoUtils.closeSilently(os);
            // The stream is closed first so buffered bytes reach the file before the rename; a
            // failed rename counts as a failed save.
            if (savedSuccessfully && !tmpFile.renameTo(imageFile)) {
                savedSuccessfully = false;
            }
            if (!savedSuccessfully) {
                // Drops the partial temporary file after a failed compress or rename.
                tmpFile.delete();
            }
        }
        bitmap.recycle();
        return savedSuccessfully;
    }

    @Override
    public boolean save(String imageUri, InputStream imageStream, CopyListener listener) throws IOException {
        File imageFile = getCacheFile(imageUri);
        File tmpFile = new File(imageFile.getAbsolutePath() + ".tmp");
        boolean savedSuccessfully = false;
        // The stream is opened inside the outer try, so even if opening throws, the finally below
        // still runs and deletes any temporary file.
        try {
            BufferedOutputStream os = new BufferedOutputStream(new FileOutputStream(tmpFile), bufferSize);
            try {
                // Success is exactly what copyStream reports, with the caller's listener and the
                // same buffer size passed through.
                savedSuccessfully = IoUtils.copyStream(imageStream, os, listener, bufferSize);
            } finally {
                IoUtils.closeSilently(os);
            }
        } finally {
            if (savedSuccessfully && !tmpFile.renameTo(imageFile)) {
                savedSuccessfully = false;
            }
            if (!savedSuccessfully) {
                tmpFile.delete();
            }
        }
        return savedSuccessfully;
    }

    /**
     * Returns file object (not null) for incoming parameters.<br />
     * <b>Note:</b> File doesn't exist necessarily
     */
    protected File getCacheFile(String imageUri) {
        String fileName = fileNameGenerator.generate(imageUri);
        File dir = cacheDir;
        // Falls back to reserveCacheDir only when cacheDir is missing, can't be created, and the
        // reserve exists or can be made; if both fail, the path still points into cacheDir.
        if (!cacheDir.exists() && !cacheDir.mkdirs()) {
            if (reserveCacheDir != null && (reserveCacheDir.exists() || reserveCacheDir.mkdirs())) {
                dir = reserveCacheDir;
            }
        }
        return new File(dir, fileName);
    }
}
