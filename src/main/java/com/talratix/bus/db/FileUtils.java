/*
 * File helpers centered on a "YTBus" folder in external storage. downFile starts a background
 * thread that removes any old copy, opens an HTTP stream with getInputStreamFromURL and copies it
 * to SDPATH plus the file name with write2SDFromInput. upZipFile writes one archive entry to a
 * path. getRealFileName maps an archive path to a file under a base directory, creating its
 * folders. The remaining helpers pick a map marker icon and write the share icon to app storage
 * once. Most failures are printed and swallowed rather than thrown.
 */
package com.talratix.bus.db;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Log;

import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.talratix.bus.BusApplication;
import com.talratix.bus.R;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;
import java.util.NoSuchElementException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class FileUtils {
    /**
     * Computed once when the class loads. It ends with a separator, so file names are appended
     * directly.
     */
    static final String SDPATH = Environment.getExternalStorageDirectory() + File.separator + "YTBus" + File.separator;
    private Context mContext;

    public FileUtils(Context context) {
        this.mContext = context;
    }

    /**
     * Returns at once and signals nothing when the download finishes or fails. The download starts
     * only when deleteFileIfExist reports the old copy absent or removed.
     */
    public void downFile(final String urlStr, final String fileName) {
        new Thread(new Runnable() {
            public void run() {
                InputStream inputStream = null;
                try {
                    if (FileUtils.this.deleteFileIfExist(fileName)) {
                        // If the stream comes back null, the read inside write2SDFromInput throws
                        // and is caught there, leaving an empty file behind.
                        inputStream = FileUtils.this.getInputStreamFromURL(urlStr);
                        FileUtils.this.write2SDFromInput(fileName, inputStream);
                    }
                } catch (Exception e2) {
                    e2.printStackTrace();
                } finally {
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }).start();
    }

    /**
     * Opens a connection with default settings and returns its body stream, which the caller must
     * close. A malformed URL, a network failure or an HTTP error status (which makes
     * getInputStream throw IOException) all yield null.
     */
    public InputStream getInputStreamFromURL(String urlStr) {
        MalformedURLException e;
        IOException e2;
        HttpURLConnection urlConn = null;
        try {
            urlConn = (HttpURLConnection) new URL(urlStr).openConnection();
            return urlConn.getInputStream();
        } catch (MalformedURLException e3) {
            e = e3;
            e.printStackTrace();
            return null;
        } catch (IOException e4) {
            e2 = e4;
            e2.printStackTrace();
            return null;
        }
    }

    /**
     * False only when an existing file cannot be deleted. A missing file counts as success.
     */
    public boolean deleteFileIfExist(String fileName) {
        File file = new File(SDPATH + fileName);
        if (file.exists()) {
            return file.delete();
        }
        return true;
    }

    /**
     * Copies in 4 KB chunks. FileOutputStream truncates any existing content. The File is returned
     * whether or not the copy succeeded, so the return value does not signal success.
     */
    public File write2SDFromInput(String fileName, InputStream inputStream) {
        File file = new File(SDPATH + fileName);
        OutputStream outputStream = null;
        try {
            file.createNewFile();
            outputStream = new FileOutputStream(file);
            byte[] buffer = new byte[4096];
            while (true) {
                int temp = inputStream.read(buffer);
                // read returns -1 at end of stream, which ends the loop.
                if (temp <= 0) {
                    break;
                }
                outputStream.write(buffer, 0, temp);
            }
            outputStream.flush();
        } catch (Exception e2) {
            e2.printStackTrace();
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return file;
    }

    /**
     * Returns 0 whenever it finishes. An archive with no entries makes nextElement throw
     * NoSuchElementException, and I/O errors propagate to the caller.
     */
    public int upZipFile(File zipFile, String folderPath) throws IOException, NoSuchElementException {
        ZipFile zfile = new ZipFile(zipFile);
        Enumeration<? extends ZipEntry> zList = zfile.entries();
        byte[] buf = new byte[1024];
        // only the first entry is extracted, into folderPath itself
        ZipEntry ze = zList.nextElement();
        // folderPath is opened as the output file itself, and any file already there is
        // overwritten.
        OutputStream os = new BufferedOutputStream(new FileOutputStream(new File(folderPath)));
        InputStream is = new BufferedInputStream(zfile.getInputStream(ze));
        while (true) {
            int readLen = is.read(buf, 0, 1024);
            if (readLen == -1) {
                break;
            }
            os.write(buf, 0, readLen);
        }
        is.close();
        os.close();
        zfile.close();
        Log.d("upZipFile", "finishssssssssssssssssssss");
        return 0;
    }

    /**
     * Splits on "/" and re-decodes each segment by taking its bytes as ISO-8859-1 and reading them
     * as GB2312. For example, base "/x" with "a/b/c.txt" creates /x/a/b and returns /x/a/b/c.txt.
     * A single segment is joined to baseDir without a separator, so baseDir then needs its own
     * trailing separator.
     */
    public static File getRealFileName(String baseDir, String absFileName) {
        String[] dirs = absFileName.split("/");
        File ret = new File(baseDir);
        if (dirs.length > 1) {
            for (int i = 0; i < dirs.length - 1; i++) {
                String substr = dirs[i];
                try {
                    substr = new String(substr.getBytes("8859_1"), "GB2312");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                ret = new File(ret, substr);
            }
            Log.d("upZipFile", "1ret = " + ret);
            if (!ret.exists()) {
                ret.mkdirs();
            }
            String substr = dirs[dirs.length - 1];
            try {
                substr = new String(substr.getBytes("8859_1"), "GB2312");
                Log.d("upZipFile", "substr = " + substr);
            } catch (UnsupportedEncodingException e2) {
                e2.printStackTrace();
            }
            ret = new File(ret, substr);
            Log.d("upZipFile", "2ret = " + ret);
            return ret;
        } else if (dirs.length == 1) {
            return new File(baseDir + absFileName);
        } else {
            return ret;
        }
    }

    /**
     * The green marker is returned when scrolling has completed, and the gray one otherwise.
     */
    public static BitmapDescriptor getBitmapDescriptorBySiteId(int currentSiteId, boolean isScrollCompleted) {
        int resId = -1;
        if (isScrollCompleted) {
            resId = R.drawable.location_green;
        } else {
            resId = R.drawable.location_gray;
        }
        BitmapDescriptor mCurrentMarker = null;
        if (resId != -1) {
            mCurrentMarker = BitmapDescriptorFactory.fromResource(resId);
        }
        return mCurrentMarker;
    }

    /**
     * Reuses the file if it already exists. Otherwise it creates the folder and writes the
     * share_icon drawable as a quality-100 JPEG. Any throwable makes it return null.
     */
    public String initImagePath() {
        try {
            File directory = new File(BusApplication.getStrogePath());
            File file = new File(BusApplication.getStrogePath() + File.separator + "share_icon.jpg");
            if (file.exists()) {
                return file.getAbsolutePath();
            }
            if (!directory.exists()) {
                directory.mkdirs();
            }
            file.createNewFile();
            Bitmap bitmap = BitmapFactory.decodeResource(this.mContext.getResources(), R.drawable.share_icon);
            FileOutputStream fos = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
            return file.getAbsolutePath();
        } catch (Throwable t) {
            t.printStackTrace();
            return null;
        }
    }
}
