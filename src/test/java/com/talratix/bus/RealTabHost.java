/*
 * Replaces Robolectric's default TabHost and TabSpec shadows with empty ones so the framework's
 * own code runs.
 */
package com.talratix.bus;

import android.widget.TabHost;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Puts Robolectric's own ShadowTabHost and ShadowTabSpec aside (they keep tabs in a list and never add their
 * indicators to the TabWidget), so TabHost runs its real code as on a phone. Registered in robolectric.properties.
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {
    /**
     * Spec declares no shadow methods, so TabSpec runs unchanged.
     */
    @Implements(TabHost.TabSpec.class)
    public static class Spec {
    }
}
