/*
 * Resumable APK download for an ad, followed by opening the system installer. down optionally asks
 * the user first, start runs the transfer on a new thread, and progress is kept in thread_info
 * through ThreadInfoDao so a later attempt for the same URL can continue. On success the rows are
 * deleted and install hands the file to the installer through a FileProvider URI.
 */
package com.bravonor.adsdk.Utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.util.Log;

import com.bravonor.adsdk.bean.FileInfo;
import com.bravonor.adsdk.bean.ThreadInfo;
import com.bravonor.adsdk.download.ThreadInfoDao;
import com.bravonor.adsdk.download.ThreadInfoDaoImpl;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

/**
 * Downloads the APK of an ad (resumable: progress kept in thread_info) and opens the installer;
 * with confirmAgain == 1 the user confirms first.
 */
public class download {
    public static void down(final Activity activity, final FileInfo info, int confirmAgain) {
        if (confirmAgain != 1) {
            // The application context is handed to the worker, so the thread does not keep the
            // activity alive.
            start(activity.getApplicationContext(), info);
            return;
        }
        // Each field is joined with a newline, and null fields print as "null". Cancel does
        // nothing and OK starts the same download.
        new AlertDialog.Builder(activity)
                .setTitle(info.getFileName())
                .setMessage(info.getBrandName() + "\n" + info.getAppVersionName() + "\n" + info.getPermissions() + "\n" + info.getPrivacy())
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        start(activity.getApplicationContext(), info);
                    }
                }).show();
    }

    private static void start(final Context context, final FileInfo info) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                ThreadInfoDao dao = new ThreadInfoDaoImpl(context);
                List<ThreadInfo> threads = dao.queryThreads(info.getUrl());
                // Only the first stored row for the URL is used, so a download always runs as a
                // single stream.
                ThreadInfo thread = threads.isEmpty() ? new ThreadInfo() : threads.get(0);
                if (threads.isEmpty()) {
                    // The first attempt records a row keyed by the ad's id and URL, and later
                    // progress updates refer to this row.
                    thread.setId(info.getId());
                    thread.setUrl(info.getUrl());
                    dao.insertThread(thread);
                }
                // The file name comes from the target package, so two ads for the same package
                // share one file.
                File file = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), info.getTargetPack() + ".apk");
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(info.getUrl()).openConnection();
                    // Resuming from the smaller of the recorded progress and the file length never
                    // seeks past the bytes on disk. Example: recorded 5000 but file 4096 resumes
                    // at 4096.
                    long done = file.exists() ? Math.min(thread.getFinished(), file.length()) : 0;
                    // The Range header must be set before getResponseCode, which opens the
                    // connection.
                    conn.setRequestProperty("Range", "bytes=" + done + "-");
                    // Any reply other than 206 carries the whole file, so writing restarts from
                    // byte 0.
                    if (conn.getResponseCode() != HttpURLConnection.HTTP_PARTIAL) {
                        done = 0;
                    }
                    RandomAccessFile out = new RandomAccessFile(file, "rw");
                    out.seek(done);
                    InputStream in = conn.getInputStream();
                    byte[] buf = new byte[8192];
                    for (int n; (n = in.read(buf)) != -1; ) {
                        out.write(buf, 0, n);
                        done += n;
                        // Progress is saved after every chunk of up to 8192 bytes, so an
                        // interruption loses at most the last chunk.
                        dao.updateProgress(info.getUrl(), thread.getId(), done, 1);
                    }
                    // Truncating at done removes leftover bytes when an earlier, longer file was
                    // overwritten from the start.
                    out.setLength(done);
                    out.close();
                    in.close();
                    // Deleting the rows makes the next download of this URL start fresh.
                    dao.deleteThreads(info.getUrl());
                    install(context, file);
                } catch (Exception e) {
                    // On failure the row and partial file stay behind, so the next call resumes
                    // from the saved progress.
                    Log.e("AdSDK", "download failed " + info.getUrl(), e);
                }
            }
        }).start();
    }

    private static void install(Context context, File apk) {
        // The authority must match a FileProvider declared with this exact name, or getUriForFile
        // throws IllegalArgumentException.
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".bravonor.fileprovider", apk);
        Intent intent = new Intent(Intent.ACTION_VIEW).setDataAndType(uri, "application/vnd.android.package-archive");
        // NEW_TASK is required to start an activity from a non-activity context. The read grant
        // lets the installer open the content URI.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }
}
