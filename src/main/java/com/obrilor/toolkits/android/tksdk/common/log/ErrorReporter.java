/*
 * Reports a throwable by logging it, stack trace included, as a warning under the tag tksdk.
 */
package com.obrilor.toolkits.android.tksdk.common.log;

import android.util.Log;

public class ErrorReporter {
    public static void report(Throwable e) {
        Log.w("tksdk", "reported error", e);
    }
}
