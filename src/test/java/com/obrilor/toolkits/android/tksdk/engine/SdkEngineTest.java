/*
 * Checks that an SdkEngine built on the application reacts to the application's low-memory
 * callback by setting its isLowMemory flag. The flag starts false and turns true only once
 * app.onLowMemory() is delivered to the engine.
 */
package com.obrilor.toolkits.android.tksdk.engine;

import android.app.Application;

import com.obrilor.toolkits.android.tksdk.common.model.ChannelInfo;
import com.obrilor.toolkits.android.tksdk.common.model.ModuleInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class SdkEngineTest {
    @Test
    public void lowMemoryCallbackSetsTheFlag() {
        Application app = RuntimeEnvironment.getApplication();
        SdkEngine engine = new SdkEngine(app, new ModuleInfo("p", "m", "1"), ChannelInfo.create("c", "", "1", false), "T");
        assertFalse(engine.isLowMemory());
        app.onLowMemory();
        assertTrue(engine.isLowMemory());
    }
}
