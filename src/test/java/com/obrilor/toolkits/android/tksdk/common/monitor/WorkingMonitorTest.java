/*
 * Drives the WorkingMonitor singleton through an Engine built on the Robolectric application and
 * reads the JSON files it keeps in the engine's "WorkingMonitor" directory. Before start,
 * incrementTaskCount keeps nothing. After start, a tracking file named after the module holds
 * duration 0, and a tasks file holds one count per name inside a one-hour window. Rewriting that
 * file's start time is how the test forces the window to reset.
 */
package com.obrilor.toolkits.android.tksdk.common.monitor;

import android.app.Application;

import com.obrilor.toolkits.android.tksdk.common.file.FileUtils2;
import com.obrilor.toolkits.android.tksdk.common.model.ChannelInfo;
import com.obrilor.toolkits.android.tksdk.common.model.Engine;
import com.obrilor.toolkits.android.tksdk.common.model.ModuleInfo;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class WorkingMonitorTest {
    @Test
    public void tracksRunningTimeAndCountsTasksPerWindow() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Engine engine = new Engine.EngineBuilder(new ModuleInfo("p", "mod", "1")).setContext(app)
                .setChannelInfo(ChannelInfo.create("c", "", "1", false)).setTag("T").setWorkDirName("wm").build();
        WorkingMonitor monitor = WorkingMonitor.getInstance();
        assertEquals(1, monitor.incrementTaskCount("a")); // not started: nothing stored

        monitor.start(() -> engine);
        File dir = engine.getDir("WorkingMonitor");
        JSONObject snapshot = new JSONObject(FileUtils2.readString(new File(dir, "mod_tracking.dat").getPath()));
        assertEquals(0, snapshot.getLong("duration"));

        assertEquals(1, monitor.incrementTaskCount("a"));
        assertEquals(2, monitor.incrementTaskCount("a"));
        assertEquals(1, monitor.incrementTaskCount("b"));
        File tasks = new File(dir, "running_tasks_tracking.dat");
        // Two distinct names, a and b, give two entries in the tasks array; repeated calls for a
        // raise its count instead of adding an entry.
        assertEquals(2, new JSONObject(FileUtils2.readString(tasks.getPath())).getJSONArray("tasks").length());

        // a window older than an hour starts again at 1
        FileUtils2.write("{\"start-time\":1,\"tasks\":[{\"name\":\"a\",\"count\":9}]}".getBytes(), tasks.getPath());
        // Because start-time 1 lies far in the past, the stored count 9 is thrown away instead of
        // becoming 10.
        assertEquals(1, monitor.incrementTaskCount("a"));
    }
}
