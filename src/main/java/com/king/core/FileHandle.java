package com.king.core;

import android.content.res.AssetFileDescriptor;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.channels.FileChannel;

/**
 * What FileLib keeps for one open file: a file on storage, an uncompressed asset read through
 * its descriptor, or a compressed asset read as a stream. Parts a handle does not have are null.
 */
class FileHandle {
    private final File mFile;
    private final AssetFileDescriptor mFileDescriptor;
    private final FileChannel mInputChannel;
    private final InputStream mInputStream;
    private final OutputStream mOutputStream;

    /**
     * A file on storage, with a channel to read it and a stream to write it.
     */
    FileHandle(File file, FileChannel inputChannel, OutputStream outputStream) {
        this(file, null, inputChannel, null, outputStream);
    }

    /**
     * An uncompressed asset, read through its descriptor. The descriptor is what isAsset tests
     * for.
     */
    FileHandle(AssetFileDescriptor fileDescriptor, FileChannel inputChannel) {
        this(null, fileDescriptor, inputChannel, null, null);
    }

    /**
     * A compressed asset has no descriptor, so isAsset is false for it.
     */
    FileHandle(InputStream inputStream) {
        this(null, null, null, inputStream, null);
    }

    private FileHandle(File file, AssetFileDescriptor fileDescriptor, FileChannel inputChannel, InputStream inputStream,
                       OutputStream outputStream) {
        mFile = file;
        mFileDescriptor = fileDescriptor;
        mInputChannel = inputChannel;
        mInputStream = inputStream;
        mOutputStream = outputStream;
    }

    File getFile() {
        return mFile;
    }

    AssetFileDescriptor getFileDescriptor() {
        return mFileDescriptor;
    }

    FileChannel getInputChannel() {
        return mInputChannel;
    }

    InputStream getInputStream() {
        return mInputStream;
    }

    OutputStream getOutputStream() {
        return mOutputStream;
    }

    /**
     * True only for handles made from a descriptor. An asset read as a stream is not counted.
     */
    boolean isAsset() {
        return mFileDescriptor != null;
    }
}
