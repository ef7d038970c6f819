package com.obrilor.toolkits.android.tksdk.stream;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class StreamUtils {

    /**
     * 读取流 - 读取流后关闭流（方便连写）
     *
     * @param stream 流
     * @return 字节数组
     * @throws IOException 异常
     */
    public static byte[] readBytesAndClose(final InputStream stream) throws IOException {
        try {
            return readBytes(stream);
        } finally {
            closeQuietly(stream);
        }
    }

    /**
     * 读取流 - 未关闭
     *
     * @param stream 流
     * @return 字节数组
     * @throws IOException 异常
     */
    public static byte[] readBytes(final InputStream stream) throws IOException {
        ByteArrayOutputStream output = null;
        try {
            output = new ByteArrayOutputStream();
            copy(stream, output);
            return output.toByteArray();
        } finally {
            closeQuietly(output);
        }
    }

    /**
     * 字节流 - 复制
     *
     * @param input  字节流
     * @param output 字节流
     * @throws IOException 异常
     */
    public static void copy(final InputStream input, final OutputStream output) throws IOException {
        final int bufferSize = 1024;
        byte[] buffer = new byte[bufferSize];
        int read;
        while ((read = input.read(buffer, 0, bufferSize)) != -1) {
            if (read == 0) continue;
            output.write(buffer, 0, read);
        }
    }

    /**
     * 写入流 - 关闭流
     *
     * @param output 输出流
     */
    public static void flushAndClose(final OutputStream output) {
        if (output == null) return;
        try {
            output.flush();
            output.close();
        } catch (IOException ignore) {
        }
    }

    /**
     * 关闭流对象
     *
     * @param what 流对象
     */
    public static void closeQuietly(final Closeable what) {
        if (what == null) return;
        try {
            what.close();
        } catch (final IOException ignore) {
        }
    }
}
