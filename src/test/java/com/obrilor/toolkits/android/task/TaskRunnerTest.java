/*
 * createRuntime checks its id, builds one Engine and returns that same Engine on later calls.
 * Logging reaches the TASK_RUNNER tag only after setLoggable(true).
 */
package com.obrilor.toolkits.android.task;

import android.app.Application;

import com.obrilor.toolkits.android.tksdk.common.model.Engine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.stream.Collectors;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class TaskRunnerTest {
    @Test
    public void createsOneRuntimeAndLogsThroughItWhenLoggable() {
        Application app = RuntimeEnvironment.getApplication();
        assertThrows(IllegalArgumentException.class, () -> TaskRunner.createRuntime(app, "", null, null));

        Engine rt = TaskRunner.createRuntime(app, "12345", "77", "2.0");
        // A later call with different arguments returns the first runtime unchanged.
        assertSame(rt, TaskRunner.createRuntime(app, "other", null, null));
        // The origin channel id is the package name, an underscore and the id, so "12345" gives
        // "<package>_12345".
        assertEquals(app.getPackageName() + "_12345", rt.channelInfo.getOriginChannelId());
        assertEquals("77", rt.channelInfo.getChannelId());

        // Logged before logging is enabled, so it must not appear.
        TaskRunner.info("before");
        TaskRunner.setLoggable(true);
        TaskRunner.info("after");
        TaskRunner.debug("debug line"); // its format string is blank in the source: nothing is logged
        List<String> logged = ShadowLog.getLogsForTag("TASK_RUNNER").stream()
                .map(l -> l.msg).collect(Collectors.toList());
        assertTrue(logged.contains("[frame] after"));
        assertFalse(logged.toString().contains("before"));
        assertFalse(logged.toString().contains("debug line"));
        // setLoggable also turns on the runtime's channel flag.
        assertTrue(rt.channelInfo.isLoggable());
    }
}
