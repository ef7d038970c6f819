// Stand-in for OkGo's okserver (not served on Maven Central): downloads a request's body into folder/fileName on a
// background thread, reporting progress to the registered listeners on the main thread.
package com.lzy.okserver.download;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.model.Progress;
import com.lzy.okgo.request.base.Request;
import com.lzy.okserver.OkDownload;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DownloadTask implements Runnable {
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3);

    public final Progress progress = new Progress();
    private final Request<File, ?> request;
    private final List<DownloadListener> listeners = new CopyOnWriteArrayList<>();
    private volatile okhttp3.Call call;
    private volatile boolean removed;

    public DownloadTask(String tag, Request<File, ?> request) {
        this.request = request;
        progress.tag = tag;
        progress.url = request.getUrl();
    }

    public DownloadTask fileName(String fileName) {
        progress.fileName = fileName;
        return this;
    }

    public DownloadTask folder(String folder) {
        progress.folder = folder;
        return this;
    }

    /** The task is already kept by OkDownload for this process; nothing is stored across runs. */
    public DownloadTask save() {
        return this;
    }

    public DownloadTask register(DownloadListener listener) {
        listeners.add(listener);
        return this;
    }

    public void start() {
        EXECUTOR.execute(this);
    }

    public void remove(boolean isDeleteFile) {
        removed = true;
        if (call != null) call.cancel();
        if (isDeleteFile && progress.filePath != null) new File(progress.filePath).delete();
        OkDownload.getInstance().removeTask(progress.tag);
        post(2, null);
    }

    @Override
    public void run() {
        if (progress.fileName == null) progress.fileName = progress.url.substring(progress.url.lastIndexOf('/') + 1);
        File file = new File(progress.folder, progress.fileName);
        progress.filePath = file.getAbsolutePath();
        // Every run starts again from zero and overwrites the file in this stub, unlike OkGo's
        // okserver, which resumes a partly downloaded file.
        progress.currentSize = 0;
        post(0, null);
        try {
            call = request.getRawCall();
            okhttp3.Response response = call.execute();
            try {
                if (!response.isSuccessful() || response.body() == null) throw new IOException("HTTP " + response.code());
                progress.totalSize = response.body().contentLength();
                file.getParentFile().mkdirs();
                try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    long lastReport = 0;
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        out.write(buffer, 0, n);
                        progress.currentSize += n;
                        progress.fraction = progress.totalSize > 0 ? (float) progress.currentSize / progress.totalSize : 0;
                        if (System.currentTimeMillis() - lastReport >= 300) {
                            lastReport = System.currentTimeMillis();
                            post(1, null);
                        }
                    }
                }
            } finally {
                response.close();
            }
            progress.fraction = 1;
            post(3, file);
        } catch (IOException e) {
            if (removed) return;
            progress.exception = e;
            post(4, null);
        }
    }

    /** 0 start, 1 progress, 2 remove, 3 finish, 4 error */
    private void post(final int what, final File file) {
        new Handler(Looper.getMainLooper()).post(() -> {
            for (DownloadListener l : listeners) {
                if (what == 0) l.onStart(progress);
                else if (what == 1) l.onProgress(progress);
                else if (what == 2) l.onRemove(progress);
                else if (what == 3) l.onFinish(file, progress);
                else l.onError(progress);
            }
        });
    }
}
