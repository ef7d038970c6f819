/*
 * Holds one lazily created, process-wide cached thread pool. getInstance creates the holder under
 * a class lock on the first call and returns the same holder after that.
 */
package com.obrilor.toolkits.android.task;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 任务执行器，缓存线程池全局单例对象
 */
public final class TaskExecutor {
    private static TaskExecutor instance = null;

    public final ExecutorService executor = Executors.newCachedThreadPool();

    public static TaskExecutor getInstance() {
        synchronized (TaskExecutor.class) {
            if (instance == null) {
                instance = new TaskExecutor();
            }
            return instance;
        }
    }
}
