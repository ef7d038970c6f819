/*
 * A namespace for registry types; SdkEntry only forwards name and version to NamedModule and adds
 * nothing of its own.
 */
package com.obrilor.toolkits.android.tksdk.common.update;

import com.obrilor.toolkits.android.tksdk.common.channel.NamedModule;

public final class ModuleRegistry {
    /**
     * An SDK known to the registry, by name and version.
     */
    public static class SdkEntry extends NamedModule {
        public SdkEntry(String name, String version) {
            super(name, version);
        }
    }
}
