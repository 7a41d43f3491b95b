/*
 * Exercises FileLib's handle-based calls under Robolectric. fileOpen returns a long id, which the
 * read, write, seek, size, flush and close calls then take, and 0 when opening fails. The tests
 * cover an asset that can seek and one that only streams, files in app storage and at absolute
 * paths, directory creation and removal, and ids that were never opened. setUp registers a fresh
 * activity with ActivityHelper before each test; relative paths are expected in that activity's
 * "storage" directory.
 */
package com.king.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.king.core.activityhelper.ActivityHelper;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class FileLibTest {
    /**
     * Modes passed to fileOpen. CREATE also truncates an existing file, as the reopen near the end
     * of writeAppendReadRemove shows.
     */
    private static final int READ = 0, APPEND = 1, CREATE = 2;

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @Before
    public void setUp() {
        ActivityHelper.getInstance().init(Robolectric.buildActivity(Activity.class).setup().get());
    }

    /**
     * Reads pieces of at most piece bytes until fileRead returns 0 or less. For example, 1000
     * bytes in pieces of 300 take reads of 300, 300, 300 and 100, and a fifth read returning 0
     * ends the loop.
     */
    private static String readAll(long id, int piece) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[piece];
        int read;
        while ((read = FileLib.fileRead(id, buffer)) > 0) {
            out.write(buffer, 0, read);
        }
        return new String(out.toByteArray(), StandardCharsets.US_ASCII);
    }

    @Test
    public void readsAStoredAssetThroughItsDescriptor() {
        long id = FileLib.fileOpen("level.bin", READ);
        assertEquals(1000, FileLib.fileGetSize(id));
        String all = readAll(id, 300);
        assertEquals(1000, all.length());
        assertEquals("ABC", all.substring(0, 3));
        // A seek works on this asset, and reading continues from offset 27.
        assertTrue(FileLib.fileSeek(id, 27));
        byte[] three = new byte[3];
        assertEquals(3, FileLib.fileRead(id, three));
        assertEquals("BCD", new String(three, StandardCharsets.US_ASCII));
        FileLib.fileClose(id);
        // After closing, the id counts as unknown, so its size reads as 0.
        assertEquals(0, FileLib.fileGetSize(id));
    }

    @Test
    public void readsACompressedAssetAsAStream() {
        long id = FileLib.fileOpen("notes.txt", READ);
        assertEquals(1000, FileLib.fileGetSize(id));
        // This asset reports its size but refuses seeks; it can still be read start to end in
        // 64-byte pieces, 100 lines of 10 characters.
        assertFalse(FileLib.fileSeek(id, 10));
        assertEquals(String.join("", java.util.Collections.nCopies(100, "note line\n")), readAll(id, 64));
        FileLib.fileClose(id);
    }

    /**
     * Runs the same sequence for a relative and an absolute path. CREATE writes 5 bytes and APPEND
     * adds 6, so the file on disk must be 11 bytes once both handles are flushed and closed.
     */
    private static void writeAppendReadRemove(String path, File onDisk) {
        long id = FileLib.fileOpen(path, CREATE);
        assertEquals(5, FileLib.fileWrite(id, "hello".getBytes(StandardCharsets.US_ASCII)));
        FileLib.flush(id);
        FileLib.fileClose(id);
        id = FileLib.fileOpen(path, APPEND);
        FileLib.fileWrite(id, " world".getBytes(StandardCharsets.US_ASCII));
        // flushAll covers every open handle, unlike flush, which takes one id.
        FileLib.flushAll();
        FileLib.fileClose(id);
        assertEquals(11, onDisk.length());

        id = FileLib.fileOpen(path, READ);
        assertEquals(11, FileLib.fileGetSize(id));
        assertEquals("hello world", readAll(id, 4));
        assertTrue(FileLib.fileSeek(id, 6));
        // After seeking to 6, the reads return only the last five bytes.
        assertEquals("world", readAll(id, 16));
        // A handle opened for reading refuses writes and reports 0 bytes written.
        assertEquals(0, FileLib.fileWrite(id, new byte[1]));
        FileLib.fileClose(id);

        id = FileLib.fileOpen(path, CREATE);
        FileLib.fileClose(id);
        // Reopening with CREATE and closing at once leaves an empty file.
        assertEquals(0, onDisk.length());
        assertTrue(FileLib.fileRemove(path));
        assertFalse(onDisk.exists());
        // Opening a removed file for reading fails with id 0.
        assertEquals(0, FileLib.fileOpen(path, READ));
    }

    @Test
    public void writesAndRemovesFilesInAppStorageAndAtAbsolutePaths() throws Exception {
        File storage = ActivityHelper.getInstance().getActivity().getDir("storage", 0);
        writeAppendReadRemove("save.dat", new File(storage, "save.dat"));
        File absolute = new File(temp.getRoot(), "abs.dat");
        writeAppendReadRemove(absolute.getAbsolutePath(), absolute);

        assertTrue(FileLib.directoryCreate("saves"));
        assertTrue(new File(storage, "saves").isDirectory());
        // Missing parent directories are not created, so "missing/child" fails.
        assertFalse(FileLib.directoryCreate("missing/child"));
        assertTrue(FileLib.directoryRemove("saves"));
        assertFalse(new File(storage, "saves").exists());
    }

    @Test
    public void unknownHandlesAreRefused() {
        byte[] buffer = new byte[4];
        // Id 1 is expected to be unopened. Reads and writes return 0, seek fails, size is 0, and
        // flush and close must not throw.
        assertEquals(0, FileLib.fileRead(1, buffer));
        assertEquals(0, FileLib.fileWrite(1, buffer));
        assertFalse(FileLib.fileSeek(1, 0));
        assertEquals(0, FileLib.fileGetSize(1));
        FileLib.flush(1);
        FileLib.fileClose(1);
        // The buffer is still all zero, so fileRead copied nothing into it.
        assertArrayEquals(new byte[4], buffer);
    }
}
