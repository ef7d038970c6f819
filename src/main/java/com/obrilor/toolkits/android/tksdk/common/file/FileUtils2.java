/*
 * Synchronous file helpers built on StreamUtils: reading a whole file into memory, joining path
 * fragments, recursive deletion, creating parent folders, and writing bytes or streams to a path.
 * Writes go through writeStreamToFile, which first deletes whatever is at the target, then creates
 * the parent folders, then copies the stream. Deletion recurses through deletePath,
 * deleteFileOrDirectory and deleteDirectory, removing children before their folder. Failures
 * surface as IOException rather than boolean results.
 */
package com.obrilor.toolkits.android.tksdk.common.file;

import android.text.TextUtils;

import com.obrilor.toolkits.android.tksdk.stream.StreamUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 文件工具
 */
public final class FileUtils2 {

    /**
     * Treats both the platform separator and a backslash as separators, so Windows-style fragments
     * join correctly on any platform.
     */
    private static boolean isSeparator(char c) {
        return c == File.separatorChar || c == '\\';
    }

    /**
     * 读取文件
     *
     * @param path 文件路径
     * @return 内容字节数组
     * @throws IOException 异常
     */
    public static byte[] readFile(String path) throws IOException {
        // Existence and readability are checked first so that the error names the cause; the whole
        // file is buffered, so memory use equals the file size.
        File file = new File(path);
        if (!file.exists()) {
            throw new IOException(String.format("\"%s\" not exists", path));
        }
        if (!file.canRead()) {
            throw new IOException(String.format("\"%s\" not readable", path));
        }
        FileInputStream input = null;
        try {
            input = new FileInputStream(file);
            return StreamUtils.readBytes(input);
        } finally {
            StreamUtils.closeQuietly(input);
        }
    }

    /**
     * 路径连接
     *
     * @param prefix    父级路径
     * @param fragments 子级路径👈🏻
     * @return 合并后的路径
     */
    public static String joinPath(String prefix, String... fragments) {
        // prefix must be non-null and non-empty, because an empty buffer makes the charAt(length -
        // 1) lookup below throw.
        StringBuilder buffer = new StringBuilder(prefix);
        for (String fragment : fragments) {
            // Each fragment is trimmed and loses at most one leading separator, and a fragment
            // left empty is skipped. Example with a slash separator: joinPath("/a", " /b ", "",
            // "c") gives "/a/b/c".
            fragment = fragment.trim();
            if (TextUtils.isEmpty(fragment)) continue;
            if (isSeparator(fragment.charAt(0))) {
                fragment = fragment.substring(1);
            }
            if (TextUtils.isEmpty(fragment)) continue;
            // Adds a separator only when the buffer does not already end with one, so "/a/" plus
            // "b" gives "/a/b" rather than "/a//b".
            int last = buffer.charAt(buffer.length() - 1);
            if (!isSeparator((char)last)) {
                buffer.append(File.separatorChar);
            }
            buffer.append(fragment);
        }
        return buffer.toString();
    }

    /**
     * 删除文件
     *
     * @param path 文件路径
     * @throws IOException 异常
     */
    public static void deleteFile(File path) throws IOException {
        // Missing paths and directories are ignored; only a failed delete of an existing regular
        // file raises.
        if (!path.exists() || path.isDirectory()) {
            return;
        }
        if (!path.delete()) {
            throw new IOException(String.format("delete \"%s\" failed", path.getAbsoluteFile()));
        }
    }

    /**
     * 删除文件/文件夹
     *
     * @param folderOrFile 文件/文件夹路径
     * @throws IOException 异常
     */
    public static void deletePath(String folderOrFile) throws IOException {
        deleteFileOrDirectory(new File(folderOrFile));
    }

    /**
     * 删除文件/文件夹
     *
     * @param folderOrFile 文件/文件夹
     * @throws IOException 异常
     */
    public static void deleteFileOrDirectory(File folderOrFile) throws IOException {
        // A missing path is a no-op; otherwise the call goes to the file or folder variant.
        if (!folderOrFile.exists()) {
            return;
        }
        if (!folderOrFile.isDirectory()) {
            deleteFile(folderOrFile);
        } else {
            deleteDirectory(folderOrFile);
        }
    }

    /**
     * 删除文件夹（含子文件夹和文件）
     *
     * @param directory 文件夹路径
     * @throws IOException 异常
     */
    public static void deleteDirectory(File directory) throws IOException {
        if (!directory.exists()) {
            return;
        }
        if (!directory.isDirectory()) {
            throw new IOException(String.format("\"%s\" is not folder", directory.getAbsoluteFile()));
        }
        // list() returns null on an I/O error; then no children are removed, and the delete below
        // throws if the folder still has content.
        String[] children = directory.list();
        if (children != null) {
            for (String path : children) {
                // Deletes children depth-first before the folder itself, because File.delete
                // removes only empty folders.
                deletePath(joinPath(directory.getAbsolutePath(), path));
            }
        }
        if (!directory.delete()) {
            throw new IOException(String.format("delete \"%s\" failed", directory.getAbsoluteFile()));
        }
    }

    /**
     * 确保父级文件夹层级存在
     *
     * @param dstFile 文件
     * @throws IOException 异常
     */
    public static void ensureParentDirectory(File dstFile) throws IOException {
        if (dstFile == null) {
            return;
        }
        makeDirectories(dstFile.getParent());
    }

    /**
     * 创建文件夹层级
     *
     * @param relativePath 路径
     * @throws IOException 异常
     */
    public static void makeDirectories(String relativePath) throws IOException {
        File file = new File(relativePath);
        // Returns early for an existing folder, because mkdirs returns false in that case and
        // would otherwise be reported as a failure.
        if (file.exists() && file.isDirectory()) {
            return;
        }
        if (!file.mkdirs()) {
            throw new IOException(String.format("mkdirs for \"%s\" failed", file));
        }
    }

    /**
     * 数据流写入文件
     *
     * @param dataIn   数据流
     * @param filePath 文件路径
     * @throws IOException 异常
     */
    public static void writeStreamToFile(InputStream dataIn, String filePath) throws IOException {
        FileOutputStream fileOut = null;
        try {
            // A folder at the target path is deleted recursively, and an old file is gone even if
            // the copy later fails.
            deletePath(filePath);
            File file = new File(filePath);
            ensureParentDirectory(file);
            fileOut = new FileOutputStream(filePath);
            StreamUtils.copy(dataIn, fileOut);
        } finally {
            // flushAndClose swallows IOExceptions, so a failure while flushing the last bytes is
            // not reported to the caller.
            StreamUtils.flushAndClose(fileOut);
        }
    }

    /**
     * 字节数组写入文件
     *
     * @param contents 字节数组
     * @param filePath 文件路径
     * @throws IOException 异常
     */
    public static void writeBytesToFile(byte[] contents, String filePath) throws IOException {
        ByteArrayInputStream input = null;
        try {
            // Wraps the array in a stream so that byte writes and stream writes share one code
            // path.
            input = new ByteArrayInputStream(contents);
            writeStreamToFile(input, filePath);
        } finally {
            StreamUtils.closeQuietly(input);
        }
    }

    public static boolean exists(String path) {
        return new File(path).exists();
    }

    public static String readString(String path) throws IOException {
        // Decodes with the platform default charset.
        return new String(readFile(path));
    }

    public static void write(byte[] contents, String filePath) throws IOException {
        writeBytesToFile(contents, filePath);
    }
}
