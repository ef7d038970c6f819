/*
 * Runs as a handler on its own thread and tracks, per module, how long the engine has run today,
 * plus how many times each task was started within a rolling window. start must be called first:
 * it sets both file paths and begins a one-minute tick loop using message 1001. Before that,
 * updateTracking does nothing and incrementTaskCount returns 1. Each tick adds 60 seconds to
 * today's stored duration. Both files hold JSON, and any read, parse or write failure is
 * swallowed, with a missing or bad file treated as a fresh start.
 */
package com.obrilor.toolkits.android.tksdk.common.monitor;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import java.io.File;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.obrilor.toolkits.android.tksdk.common.file.FileUtils2;
import com.obrilor.toolkits.android.tksdk.common.model.EngineContext;
import com.obrilor.toolkits.android.tksdk.common.model.ModuleInfo;
import com.obrilor.toolkits.android.tksdk.common.util.json.JsonUtil;

/**
 * Keeps a per-day running-duration record in the engine's WorkingMonitor dir.
 * <p>
 * It also counts how often each task has been run.
 */
public class WorkingMonitor extends Handler {

    /**
     * Created lazily under the class lock, so every caller shares one instance and one handler
     * thread.
     */
    private static WorkingMonitor instance;

    /**
     * compareAndSet lets only the first start call set the paths and begin ticking. Later calls
     * are ignored, even with a different engine context.
     */
    private final AtomicBoolean started = new AtomicBoolean(false);
    /**
     * Today's duration in whole seconds, as last written; for example, 180000 ms stores 180.
     */
    private final AtomicLong lastSavedSeconds = new AtomicLong(0);

    private File trackingFile = null;
    private File runningTasksFile = null;

    private WorkingMonitor(Looper looper) {
        super(looper);
    }

    public static WorkingMonitor getInstance() {
        synchronized (WorkingMonitor.class) {
            if (instance == null) {
                // This thread's looper runs handleMessage, so timed updates after the first run
                // off the caller's thread.
                HandlerThread handlerThread = new HandlerThread("tksdk.working.monitor");
                handlerThread.start();
                instance = new WorkingMonitor(handlerThread.getLooper());
            }
            return instance;
        }
    }

    public void start(EngineContext engineContext) {
        if (started.compareAndSet(false, true)) {
            ModuleInfo moduleInfo = engineContext.getEngine().moduleInfo;
            File trackingBaseDir = engineContext.getEngine().getDir("WorkingMonitor");
            trackingFile = new File(trackingBaseDir
                    , String.format("%s_tracking.dat", moduleInfo.name));
            runningTasksFile = new File(trackingBaseDir, "running_tasks_tracking.dat");
            // Passing false writes the current state without adding time and schedules the first
            // tick, so a restart does not count an extra minute.
            updateTracking(false);
        }
    }

    public int incrementTaskCount(String taskName) {
        try {
            // Locking on this serializes the read-modify-write of the shared task file between
            // concurrent callers.
            synchronized (this) {
                if (runningTasksFile == null) {
                    return 1;
                }

                TrackingState state;
                if (FileUtils2.exists(runningTasksFile.getAbsolutePath())) {
                    String json = FileUtils2.readString(runningTasksFile.getAbsolutePath());
                    state = new TrackingState(new JSONObject(json));
                } else {
                    state = new TrackingState();
                }

                // The window is measured from the state's start-time, not from the last increment.
                // If the state started at 10:00, a call at 11:05 starts a fresh state and returns
                // 1.
                if (System.currentTimeMillis() - state.startTime > 60 * 60 * 1000
                        || !isSameDay(state.startTime)) {
                    // reset after an hour or when the day changed.
                    state = new TrackingState();
                }

                TaskRecord task = state.tasksByName.get(taskName);
                if (task == null) {
                    task = new TaskRecord(taskName);
                    state.tasksByName.put(taskName, task);
                } else {
                    // A first run creates a record at count 1, and later runs in the same window
                    // return 2, 3 and so on.
                    task.count++;
                }

                // The whole state is rewritten on every call, including any reset.
                FileUtils2.write(state.toJson().toString().getBytes()
                        , runningTasksFile.getAbsolutePath());

                return task.count;
            }
        } catch (Throwable ignored) {
            // Any failure, such as unreadable JSON or a missing start-time, is reported to the
            // caller as a first run.
            return 1;
        }
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            // 1001 is the tick posted by updateTracking.
            case 1001:
                updateTracking(true);
                break;
            default:
                super.handleMessage(msg);
        }
    }

    private void updateTracking(boolean forward) {
        if (trackingFile == null) {
            return;
        }

        Snapshot snapshot = readSnapshot(trackingFile);
        Snapshot newSnapshot;
        // A missing or unreadable file, or a snapshot from another day, restarts the record at
        // (now, 0). For example, yesterday's duration of 3600000 ms is dropped.
        if (snapshot == null || !isSameDay(snapshot.time)) {
            newSnapshot = new Snapshot(System.currentTimeMillis(), 0);
        } else {
            long duration = snapshot.duration;
            // On a tick, 120000 ms becomes 180000 ms; the initial call from start keeps the
            // duration unchanged.
            if (forward) {
                duration += 60 * 1000;
            }
            // The snapshot's original time is kept, so the same-day check always compares against
            // the day the record began.
            newSnapshot = new Snapshot(snapshot.time, duration);
        }

        lastSavedSeconds.set(newSnapshot.duration / 1000);
        writeSnapshot(trackingFile, newSnapshot);

        // Each call posts exactly one next tick, so a single chain of ticks continues once start
        // has run.
        this.sendEmptyMessageDelayed(1001, 60 * 1000);
    }

    /**
     * Returns null when the file is absent or on any parse error, including a missing "time" or
     * "duration" key; the caller treats null as a new day.
     */
    private static Snapshot readSnapshot(File file) {
        try {
            if (!FileUtils2.exists(file.getAbsolutePath())) {
                return null;
            }

            String json = FileUtils2.readString(file.getAbsolutePath());
            JSONObject jsonObject = new JSONObject(json);

            long time = jsonObject.getLong("time");
            long duration = jsonObject.getLong("duration");
            return new Snapshot(time, duration);
        } catch (Throwable ignored) {
            // This will clear all values.
            return null;
        }
    }

    /**
     * A failed write is ignored, and the next tick writes again.
     */
    private static void writeSnapshot(File file, Snapshot snapshot) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("time", snapshot.time);
            jsonObject.put("duration", snapshot.duration);
            FileUtils2.write(jsonObject.toString().getBytes(), file.getAbsolutePath());
        } catch (Throwable ignored) {
        }
    }

    private static class Snapshot {
        final long duration;
        final long time;

        /**
         * The arguments come as time then duration, the reverse of the field declaration order.
         */
        Snapshot(long tm, long dur) {
            time = tm;
            duration = dur;
        }
    }

    /**
     * Compares day-of-year and year in the default time zone, so a record crosses into a new day
     * at local midnight. Times of zero or less never count as the same day.
     */
    private static boolean isSameDay(long snapTime) {
        if (snapTime <= 0)
            return false;

        Calendar currDate = Calendar.getInstance();
        Calendar snapDate = Calendar.getInstance();
        snapDate.setTime(new Date(snapTime));

        return (currDate.get(Calendar.DAY_OF_YEAR) == snapDate.get(Calendar.DAY_OF_YEAR) &&
                currDate.get(Calendar.YEAR) == snapDate.get(Calendar.YEAR));
    }

    private static class TrackingState {
        final long startTime;
        final Map<String, TaskRecord> tasksByName;

        /**
         * "start-time" is required, and its absence throws, making incrementTaskCount return 1.
         * "tasks" is optional, a bad entry is skipped on its own, and a later duplicate name
         * replaces an earlier one.
         */
        TrackingState(JSONObject jsonObject) throws JSONException {
            startTime = jsonObject.getLong("start-time");
            JSONArray taskRecords = jsonObject.optJSONArray("tasks");
            if (taskRecords != null && taskRecords.length() != 0) {
                tasksByName = new HashMap<>(taskRecords.length());
                for (int i = 0; i < taskRecords.length(); i++) {
                    try {
                        TaskRecord telegram = new TaskRecord(taskRecords.getJSONObject(i));
                        tasksByName.put(telegram.name, telegram);
                    } catch (Throwable ignored) {
                    }
                }
            } else {
                tasksByName = new HashMap<>();
            }
        }

        TrackingState() {
            startTime = System.currentTimeMillis();
            tasksByName = new HashMap<>();
        }

        JSONObject toJson() throws JSONException {
            JSONObject data = new JSONObject();
            data.put("start-time", startTime);

            JSONArray taskRecords = new JSONArray();
            for (TaskRecord task : tasksByName.values()) {
                taskRecords.put(task.toJson());
            }
            data.put("tasks", taskRecords);

            return data;
        }
    }

    private static class TaskRecord {
        final String name;
        int count;

        /**
         * "count" is required. It is clamped to at least 1, so a stored 0 or a negative count
         * reads back as 1.
         */
        TaskRecord(JSONObject json) throws JSONException {
            name = JsonUtil.getString(json, "name");
            count = json.getInt("count");
            count = Math.max(1, count);
        }

        TaskRecord(String name) {
            this.name = name;
            this.count = 1;
        }

        JSONObject toJson() throws JSONException {
            JSONObject data = new JSONObject();
            data.put("name", name);
            data.put("count", count);
            return data;
        }
    }
}
