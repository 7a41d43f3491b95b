/*
 * Gives callers numeric handles to files that may live inside the app's packaged assets or on
 * storage, and performs all reads, writes, seeks and flushes through those handles. fileOpen tries
 * three sources in turn: an uncompressed asset opened through a file descriptor and channel, then
 * an asset opened as a plain stream, then a path under the app's private storage directory or an
 * absolute path. Each successful open draws a new id from the shared atomic counter and stores a
 * FileHandle under it in the concurrent map. The other methods look the handle up by id, and
 * fileClose removes it and closes its resources. Each handle should be passed to fileClose when it
 * is no longer needed, since nothing else removes map entries.
 */
package com.king.core;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetFileDescriptor;

import com.king.core.activityhelper.ActivityHelper;
import com.king.logging.Logging;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class FileLib {
    public static final String TAG = FileLib.class.getSimpleName();
    /**
     * Starts at 10000 so that 0, the value fileOpen returns on failure, is never handed out as a
     * file id.
     */
    private static AtomicLong mAtomicFreeFileId = new AtomicLong(10000);
    /**
     * Holds every open handle, keyed by id; entries are added on each successful open and removed
     * only by fileClose.
     */
    private static ConcurrentHashMap<Long, FileHandle> mConcurrentFileMap = new ConcurrentHashMap<>();

    /**
     * fileOpen picks a mode by indexing values() with the caller's int, so the declaration order
     * is part of the contract: 0 is read, 1 is append and 2 is create/write.
     */
    private enum EFileMode {
        FILE_MODE_READ,
        FILE_MODE_WRITE_APPEND,
        FILE_MODE_CREATE_WRITE
    }

    /**
     * Open a file on the file system.
     *
     * @param file     The file to open.
     * @param fileMode The mode in which the file should be opened.
     * @return identifier, which is valid for the duration that the file is open
     * @throws FileNotFoundException
     */
    private static long openFile(File file, EFileMode fileMode) throws FileNotFoundException {
        FileInputStream fileInputStream = null;
        FileOutputStream fileOutputStream = null;

        if (fileMode == EFileMode.FILE_MODE_READ) {
            fileInputStream = new FileInputStream(file);
        }

        if ((fileMode == EFileMode.FILE_MODE_WRITE_APPEND) || (fileMode == EFileMode.FILE_MODE_CREATE_WRITE)) {
            // The append flag is true for WRITE_APPEND and false for CREATE_WRITE, so CREATE_WRITE
            // starts writing at the beginning of the file and drops any old content.
            fileOutputStream = new FileOutputStream(file, fileMode != EFileMode.FILE_MODE_CREATE_WRITE);
        }

        long fileId = mAtomicFreeFileId.getAndIncrement();
        // A read handle keeps only the input stream's channel, while a write handle keeps the
        // output stream and a null channel; fileRead, fileSeek and fileWrite branch on which of
        // these is present.
        mConcurrentFileMap.put(fileId, new FileHandle(file, fileInputStream != null ? fileInputStream.getChannel() : null, fileOutputStream));
        Logging.logInfo(TAG, "File handle: " + fileId);
        return fileId;
    }

    /**
     * Returns the path of the installed package file; it needs ActivityHelper to hold a current
     * activity.
     */
    public static String getAppAPKPath() {
        Activity activity = ActivityHelper.getInstance().getActivity();
        return activity.getPackageResourcePath();
    }

    public static long fileOpen(String fileName, int fileMode) {
        Logging.logInfo(TAG, "fileOpen: " + fileName);
        // An int outside 0..2, such as 3, throws ArrayIndexOutOfBoundsException here, before any
        // of the try blocks.
        EFileMode mode = EFileMode.values()[fileMode];

        try {
            // First of all, we try to open the file normally (this works for assets as long
            // as they are not compressed)
            AssetFileDescriptor assetFileDescriptor = ActivityHelper.getInstance().getActivity().getAssets().openFd(fileName);
            FileInputStream fileInputStream = assetFileDescriptor.createInputStream();
            long fileId = mAtomicFreeFileId.getAndIncrement();
            // The descriptor is kept so that size, remaining-byte and seek calculations can use
            // its start offset and length within the package file.
            mConcurrentFileMap.put(fileId, new FileHandle(assetFileDescriptor, fileInputStream.getChannel()));
            Logging.logInfo(TAG, "File handle: " + fileId);
            return fileId;
        } catch (IOException e) {
            Logging.logWarning(TAG, "Failed to open proper descriptor, trying with a stream instead");
        }

        // Something went wrong, try to get a stream for the asset file
        try {
            // A handle built only from a stream has no channel, so fileSeek fails on it and
            // fileRead falls through to the stream branch.
            InputStream assetInputStream = ActivityHelper.getInstance().getActivity().getAssets().open(fileName);
            long fileId = mAtomicFreeFileId.getAndIncrement();
            mConcurrentFileMap.put(fileId, new FileHandle(assetInputStream));
            Logging.logInfo(TAG, "File handle: " + fileId);
            return fileId;
        } catch (IOException e) {
            Logging.logWarning(TAG, "fileOpen failed, falling back to storage");
        }

        // Still things went wrong, so the file is probably in the public/private app storage
        try {
            File file = getFileFromPath(fileName);

            // Only storage files reach this point; the mode decides whether the file is recreated,
            // created if it is missing, or required to exist already.
            if (mode == EFileMode.FILE_MODE_CREATE_WRITE) {
                // Create a new, empty file, or delete the old one and create a new, empty file
                if (file.exists()) {
                    file.delete();
                }
                file.createNewFile();
            } else if (mode == EFileMode.FILE_MODE_WRITE_APPEND) {
                // If the file does not exist yet, create it
                if (!file.exists()) {
                    file.createNewFile();
                }
            } else if (mode == EFileMode.FILE_MODE_READ && !file.exists()) {
                // If we want to open the file for reading and the file does not exist, then fail
                Logging.logWarning(TAG, "fileOpen failed. File does not exist.");
                // No id is consumed here; 0 reports the failure.
                return 0;
            }

            // A FileNotFoundException from openFile is an IOException, so it is caught below and
            // the method also returns 0 in that case.
            return openFile(file, mode);
        } catch (IOException e) {
            Logging.logException("fileOpen failed", e);
        }

        return 0;
    }

    public static void fileClose(long fileId) {
        Logging.logInfo(TAG, "File close: " + fileId);
        try {
            // Removing the entry before closing anything means the id stops resolving at once, so
            // later calls with it take their null-handle paths.
            FileHandle fileHandle = mConcurrentFileMap.remove(fileId);
            if (null == fileHandle) {
                Logging.logWarning(TAG, "fileClose got null fileHandle");
            } else {
                AssetFileDescriptor assetFileDescriptor = fileHandle.getFileDescriptor();
                if (null != assetFileDescriptor) {
                    assetFileDescriptor.close();
                }
                FileChannel fi = fileHandle.getInputChannel();
                if (null != fi) {
                    fi.close();
                }

                InputStream is = fileHandle.getInputStream();
                if (null != is) {
                    is.close();
                }

                OutputStream fo = fileHandle.getOutputStream();
                if (null != fo) {
                    fo.close();
                }
            }
        } catch (IOException e) {
            Logging.logWarning(TAG, "fileClose failed");
        }
    }

    /**
     * Returns false when the path does not exist; otherwise it returns the result of File.delete.
     */
    public static boolean fileRemove(String fileName) {
        File file = getFileFromPath(fileName);
        if (file.exists()) {
            return file.delete();
        }
        return false;
    }

    public static int fileGetSize(long fileId) {
        Logging.logInfo(TAG, "fileGetSize: " + fileId);
        FileHandle fileHandle = mConcurrentFileMap.get(fileId);
        if (null == fileHandle) {
            return 0;
        }

        // For a descriptor-backed asset the size is the asset's length within the package, cast to
        // int.
        if (fileHandle.isAsset()) {
            // Assets are handled differently than other files
            return (int) fileHandle.getFileDescriptor().getLength();
        } else {
            if (fileHandle.getInputStream() != null) {
                try {
                    // available() reports the bytes that can still be read from the stream, so
                    // after some reads it is smaller than the full size.
                    return fileHandle.getInputStream().available();
                } catch (IOException e) {
                    Logging.logException("Getting file size", e);
                }
            } else {
                // Storage handles report the current length of the file on disk.
                return (int) fileHandle.getFile().length();
            }
        }
        return 0;
    }

    /**
     * Returns how many bytes remain before the end of the data, or -1 when an asset's length is
     * unknown. fileRead calls it before each channel read to limit the count it reports.
     */
    private static long available(long fileId) {
        Logging.logInfo(TAG, "available: " + fileId);
        FileHandle fileHandle = mConcurrentFileMap.get(fileId);
        if (null == fileHandle) {
            return 0;
        }

        FileChannel inputChannel = fileHandle.getInputChannel();
        if (inputChannel != null) {
            try {
                if (fileHandle.isAsset()) {
                    long position = inputChannel.position();
                    long startOffset = fileHandle.getFileDescriptor().getStartOffset();
                    long length = fileHandle.getFileDescriptor().getLength();
                    // -1 is the value AssetFileDescriptor uses for an unknown length, and it is
                    // passed through so fileRead keeps the raw byte count.
                    if (-1 == length) {
                        return -1;
                    } else if ((startOffset + length) >= position) {
                        // The asset's data runs from startOffset to startOffset + length in the
                        // channel, so, for example, startOffset 4096, length 1000 and position
                        // 4596 give 596 bytes remaining.
                        long remain = (startOffset + length) - position;
                        Logging.logInfo(TAG, "remain: " + remain);
                        return remain;
                    } else {
                        Logging.logInfo(TAG, "read beyond EOF");
                        return 0;
                    }
                } else {
                    long remain = inputChannel.size() - inputChannel.position();
                    Logging.logInfo(TAG, "channel size=" + inputChannel.size() + ", pos=" + inputChannel.position() + ", remain=" + remain);
                    return remain;
                }
            } catch (IOException e) {
                Logging.logException("Available exception", e);
            }
        } else {
            Logging.logError(TAG, "You shouldn't reach here");
        }
        return 0;
    }

    public static int fileRead(long fileId, byte buffer[]) {
        Logging.logInfo(TAG, "fileRead: " + fileId);
        try {
            FileHandle fileHandle = mConcurrentFileMap.get(fileId);
            if (null == fileHandle) {
                Logging.logWarning(TAG, "fileRead got null fileHandle");
            } else {
                FileChannel fi = fileHandle.getInputChannel();
                if (fi != null) {
                    ByteBuffer bb = ByteBuffer.wrap(buffer);
                    // The remaining count is taken before the read because the read moves the
                    // channel position. A channel on an asset's descriptor can read past the
                    // asset's end, so a larger read is cut down to this count: with 300 remaining
                    // and a 1024-byte buffer that is filled, the method returns 300.
                    long remainingShouldSigned = available(fileId);
                    int bytes_read = fi.read(bb);
                    if (remainingShouldSigned >= 0 && remainingShouldSigned < bytes_read) {
                        Logging.logInfo(TAG, "EOF reached. bytesRead = " + bytes_read + " bytesRemaining + " + remainingShouldSigned);
                    } else {
                        // When the remaining count is unknown (-1), the raw read count is used
                        // instead. At end of stream the read returns -1, so the method returns 0
                        // below.
                        remainingShouldSigned = bytes_read;
                    }

                    if (remainingShouldSigned > 0) {
                        bb.flip();
                        Logging.logInfo(TAG, "offset after read=" + fi.position());
                        Logging.logInfo(TAG, "fileRead successfully read " + remainingShouldSigned + " bytes");
                        // Only the first returned number of bytes in the caller's array are valid.
                        // The return value is 0 both at end of data and on any failure.
                        return (int) remainingShouldSigned;
                    }
                    Logging.logWarning(TAG, "fileRead tried but failed");
                } else if (fileHandle.getInputStream() != null) {
                    // StreamReader style
                    int bytes_read = fileHandle.getInputStream().read(buffer);
                    if (bytes_read > 0) {
                        Logging.logInfo(TAG, "fileRead successfully read " + bytes_read + " bytes");
                        return bytes_read;
                    }
                    Logging.logWarning(TAG, "fileRead tried but failed");
                } else {
                    Logging.logError(TAG, "Tried to read from null InputStream (file probably opened with write-access)");
                }
            }
        } catch (IOException e) {
            Logging.logWarning(TAG, "fileRead failed");
        }
        return 0;
    }

    public static int fileWrite(long fileId, byte buffer[]) {
        Logging.logInfo(TAG, "fileWrite: " + fileId);
        try {
            FileHandle fileHandle = mConcurrentFileMap.get(fileId);
            if (fileHandle == null) {
                Logging.logWarning(TAG, "fileWrite got null fileHandle");
            } else {
                OutputStream fo = fileHandle.getOutputStream();
                if (fo != null) {
                    fo.write(buffer);
                    // The whole array is written, so the returned count is always buffer.length on
                    // success and 0 when the handle is missing, has no output stream, or the write
                    // fails.
                    return buffer.length;
                }
                Logging.logError(TAG, "Tried to write to null OutputStream (file probably opened with read-access)");
            }
        } catch (IOException e) {
            Logging.logWarning(TAG, "fileWrite failed");
        }
        return 0;
    }

    public static boolean fileSeek(long fileId, int distance) {
        Logging.logInfo(TAG, "fileSeek: " + fileId + ", distance: " + distance);
        try {
            FileHandle fileHandle = mConcurrentFileMap.get(fileId);
            if (fileHandle == null) {
                Logging.logWarning(TAG, "fileSeek got null fileHandle");
            } else {
                FileChannel fi = fileHandle.getInputChannel();
                if (fi != null) {
                    if (fileHandle.getFileDescriptor() != null) {
                        // The distance is an absolute position from the start of the data, not a
                        // move from the current position. For an asset it is shifted by the
                        // descriptor's start offset: offset 4096 and distance 10 put the channel
                        // at 4106.
                        fi.position(fileHandle.getFileDescriptor().getStartOffset() + distance);
                    } else {
                        fi.position(distance);
                    }
                    return true;
                }
                // Both stream-only asset handles and write handles lack a channel, so both reach
                // this point and the method returns false.
                Logging.logError(TAG, "Trying to seek in a file which probably is compressed! This is not " +
                        "possible. Either remove the seeking or add the file to the list of extensions " +
                        "which should not be compressed.");
            }
        } catch (IOException e) {
            Logging.logWarning(TAG, "fileSeek failed");
        }
        return false;
    }

    /**
     * A path that does not start with '/' is resolved under the app's private "storage" directory,
     * which getDir creates if it is missing. For example, "saves/a.dat" becomes that directory's
     * path, then a separator, then "saves/a.dat".
     */
    private static File getFileFromPath(String path) {
        // Prepend path with our internal storage path if path does not contain a slash at index 0.
        // If it does, we assume that the user is providing an absolute path
        String filePath = (path.indexOf('/') != 0) ? ActivityHelper.getInstance().getActivity().getDir("storage", Context.MODE_PRIVATE).getAbsolutePath() + File.separator + path : path;
        return new File(filePath);
    }

    // ===== File/directory management ===============================================================================

    public static boolean directoryCreate(String fileName) {
        // mkdir creates only the last path element; it returns false if the parent directory is
        // missing or the directory already exists.
        File file = getFileFromPath(fileName);
        return file.mkdir();
    }

    public static boolean directoryRemove(String fileName) {
        // File.delete removes a directory only when it is empty and returns false otherwise.
        File file = getFileFromPath(fileName);
        return file.delete();
    }

    public static void flush(long fileId) {
        try {
            FileHandle fileHandle = mConcurrentFileMap.get(fileId);
            if (null == fileHandle) {
                Logging.logWarning(TAG, "no file to flush");
            } else {
                OutputStream os = fileHandle.getOutputStream();
                if (os != null) {
                    os.flush();
                } else {
                    Logging.logError(TAG, "Tried to flush null OutputStream (file probably opened with read-access)");
                }
            }
        } catch (IOException e) {
            Logging.logWarning(TAG, "flush failed");
        }
    }

    public static void flushAll() {
        // Flush every open output stream
        for (FileHandle fileHandle : mConcurrentFileMap.values()) {
            try {
                OutputStream os = fileHandle.getOutputStream();
                if (os != null) {
                    os.flush();
                } else {
                    Logging.logError(TAG, "Tried to flush null OutputStream (file probably opened with read-access)");
                }
            } catch (IOException e) {
                Logging.logWarning(TAG, "flush failed");
            }
        }
    }
}
