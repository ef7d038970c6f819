// Stand-in for Mob SecVerify (not served): no operator gateway is reachable, so pre-fetch and one-click login fail (on the main looper) and the app uses phone + SMS code.
package com.mob.secverify;

import android.os.Handler;
import android.os.Looper;

import com.mob.secverify.common.exception.VerifyException;

public class SecVerify {
    public static final int UNAVAILABLE = -1;
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static boolean isVerifySupport() {
        // Always true in this stub, though preVerify and verify always fail, while SecVerify
        // reports whether the device can use one-click login.
        return true;
    }

    public static void preVerify(final PreVerifyCallback callback) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                callback.onFailure(unavailable());
            }
        });
    }

    public static void verify(final VerifyCallback callback) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                callback.onFailure(unavailable());
            }
        });
    }

    private static VerifyException unavailable() {
        return new VerifyException(UNAVAILABLE, "one-click login is not available");
    }
}
