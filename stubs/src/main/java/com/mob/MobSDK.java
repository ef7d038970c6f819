// Stand-in for MobSDK (not served): keeps the application context and the user's privacy grant; nothing is sent anywhere.
package com.mob;

import android.content.Context;

public class MobSDK {
    private static Context context;
    private static boolean granted;

    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
    }

    public static void submitPolicyGrantResult(boolean grant) {
        granted = grant;
    }

    public static Context getContext() {
        return context;
    }
}
