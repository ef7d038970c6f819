/*
 * ShakeSensor variant whose trigger() begins listening exactly as start() does.
 */
package com.bravonor.adsdk.Utils;

import android.content.Context;

public class ShakeDetector extends ShakeSensor {
    public ShakeDetector(Context context) {
        super(context);
    }

    public void trigger() {
        start();
    }
}
