/*
 * Sets ButterKnife's shared click-enabled flag back to true by reflection at the start of each
 * test.
 */
package com.talratix.bus;

import java.lang.reflect.Field;

/**
 * ButterKnife turns its click listeners off after a click until the main looper runs its "enable again" task.
 * A test that ends right after a click leaves them off for the next test of the same sandbox: turn them on.
 */
public final class Clicks {
    private Clicks() { }

    public static void enable() {
        try {
            Field f = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
            f.setAccessible(true);
            // The field is static, so the target object is null; a missing field fails set-up with
            // IllegalStateException.
            f.setBoolean(null, true);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
