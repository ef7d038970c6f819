/*
 * Random ints for layout and centring a view on a point through its translation-based setX/setY.
 */
package com.bravonor.adsdk.Utils;

import android.view.View;

import java.util.Random;

public class LayoutUtils {
    private static final Random RANDOM = new Random();

    public static int randomBetween(int min, int max) {
        // max is exclusive. Example: (3, 7) gives 3 to 6, and when max <= min the result is min.
        return max <= min ? min : min + RANDOM.nextInt(max - min);
    }

    /** Moves the view so that its centre sits at (x, y) of its parent. */
    public static void moveView(View view, int x, int y) {
        // getWidth and getHeight are 0 before the first layout pass, so an earlier call places the
        // view's corner at the point instead of its centre.
        view.setX(x - view.getWidth() / 2f);
        view.setY(y - view.getHeight() / 2f);
    }
}
