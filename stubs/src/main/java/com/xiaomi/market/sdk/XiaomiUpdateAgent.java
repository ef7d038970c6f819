// Stand-in for the Xiaomi market update SDK (not served on Maven Central): there is no market to ask here, so every
// check answers "no update" through the listener; with no update found there is nothing to download.
package com.xiaomi.market.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class XiaomiUpdateAgent {
    private static XiaomiUpdateListener listener;

    public static void setUpdateListener(XiaomiUpdateListener updateListener) {
        listener = updateListener;
    }

    public static void update(Context context) {
        final XiaomiUpdateListener l = listener;
        if (l != null) new Handler(Looper.getMainLooper()).post(() -> l.onUpdateReturned(UpdateStatus.STATUS_NO_UPDATE, null));
    }

    /** downloads and installs the update found by update(); none is ever found */
    public static void arrange() {
    }
}
