// Stand-in for OkGo's okserver (not served on Maven Central): keeps download tasks by tag.
package com.lzy.okserver;

import com.lzy.okgo.request.base.Request;
import com.lzy.okserver.download.DownloadTask;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class OkDownload {
    private static final OkDownload INSTANCE = new OkDownload();
    private final Map<String, DownloadTask> taskMap = new LinkedHashMap<>();

    public static OkDownload getInstance() {
        return INSTANCE;
    }

    /** the task of this tag, made from the request if there is none yet */
    public static synchronized DownloadTask request(String tag, Request<File, ? extends Request> request) {
        DownloadTask task = INSTANCE.taskMap.get(tag);
        if (task == null) INSTANCE.taskMap.put(tag, task = new DownloadTask(tag, request));
        return task;
    }

    public void removeAll(boolean isDeleteFile) {
        synchronized (OkDownload.class) {
            for (DownloadTask task : new ArrayList<>(taskMap.values())) task.remove(isDeleteFile);
        }
    }

    public void removeTask(String tag) {
        synchronized (OkDownload.class) {
            taskMap.remove(tag);
        }
    }
}
