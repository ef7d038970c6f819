/*
 * Runs FileUtils2 and StreamUtils against a JUnit temporary folder. One test writes, reads,
 * replaces and deletes a nested file built from joined path parts. The other pushes one buffer
 * through the stream helpers. The TemporaryFolder rule gives each test a fresh root, which JUnit
 * deletes afterwards.
 */
package com.obrilor.toolkits.android.tksdk.common.file;

import com.obrilor.toolkits.android.tksdk.stream.StreamUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class FileUtils2Test {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void writeReadAndDeleteTrees() throws Exception {
        String root = tmp.getRoot().getPath();
        // The expected value shows joinPath merging the slashes around "a/" and "/b" into a single
        // separator and dropping the blank " " part, so four parts give root/a/b/c.txt.
        String file = FileUtils2.joinPath(root, "a/", "/b", " ", "c.txt");
        assertEquals(root + "/a/b/c.txt", file);

        FileUtils2.write("hello".getBytes(), file); // parent dirs are created
        assertTrue(FileUtils2.exists(file));
        assertEquals("hello", FileUtils2.readString(file));
        FileUtils2.writeStreamToFile(new ByteArrayInputStream("new".getBytes()), file); // replaces
        assertArrayEquals("new".getBytes(), FileUtils2.readFile(file));

        FileUtils2.deletePath(FileUtils2.joinPath(root, "a"));
        assertFalse(new File(root, "a").exists());
        // Once the tree is gone, reading the file must throw IOException rather than return empty
        // data, and deleteDirectory must throw when given a plain file.
        assertThrows(IOException.class, () -> FileUtils2.readFile(file));
        assertThrows(IOException.class, () -> FileUtils2.deleteDirectory(tmp.newFile("plain")));
    }

    @Test
    public void streamsCopyAndClose() throws Exception {
        byte[] data = new byte[3000];
        // A non-zero last byte makes a dropped or truncated tail fail the array comparison.
        data[2999] = 7;
        assertArrayEquals(data, StreamUtils.readBytesAndClose(new ByteArrayInputStream(data)));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        StreamUtils.copy(new ByteArrayInputStream(data), out);
        StreamUtils.flushAndClose(out);
        assertEquals(3000, out.size());
        // The test passes only if closeQuietly takes null without throwing.
        StreamUtils.closeQuietly(null);
    }
}
