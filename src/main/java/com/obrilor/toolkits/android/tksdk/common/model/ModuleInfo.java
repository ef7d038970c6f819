/*
 * An immutable name triple for a module; toString formats it as package/name-version, for example
 * com.x/core-1.2.
 */
package com.obrilor.toolkits.android.tksdk.common.model;

public final class ModuleInfo {
    public final String packageName;
    public final String name;
    public final String version;

    public ModuleInfo(String packageName, String name, String version) {
        this.packageName = packageName;
        this.name = name;
        this.version = version;
    }

    @Override
    public String toString() {
        return String.format("%s/%s-%s", packageName, name, version);
    }
}
