/*
 * Loads the optional tester file synchronously and calls the callback exactly once, on the
 * caller's thread, before load returns.
 */
package com.obrilor.toolkits.android.tksdk.common.model;

import android.content.Context;

import java.io.File;

import org.json.JSONObject;

import com.obrilor.toolkits.android.tksdk.common.file.FileUtils2;

/**
 * Tester switches read from tksdk_test_config.json ({"loggable": true}) in the app's external
 * files dir; the callback gets null when there is none.
 */
public final class TestConfig {
    public final boolean loggable;

    private TestConfig(boolean loggable) {
        this.loggable = loggable;
    }

    public interface Callback {
        void onLoaded(TestConfig testConfig);
    }

    public static void load(Context context, Callback callback) {
        TestConfig config = null;
        try {
            File file = new File(context.getExternalFilesDir(null), "tksdk_test_config.json");
            if (file.exists()) {
                // optBoolean gives false when the key is absent or not a boolean, so a file
                // holding {} yields a config with loggable false rather than null.
                config = new TestConfig(new JSONObject(FileUtils2.readString(file.getPath())).optBoolean("loggable"));
            }
        } catch (Exception ignored) {
        }
        // Reached after any failure too, such as an unreadable file or bad JSON, which leaves
        // config null.
        callback.onLoaded(config);
    }
}
