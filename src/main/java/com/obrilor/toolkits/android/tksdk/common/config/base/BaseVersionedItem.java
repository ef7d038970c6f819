/*
 * Abstract item that subclasses identify by a name and version string.
 */
package com.obrilor.toolkits.android.tksdk.common.config.base;

public abstract class BaseVersionedItem {
    public abstract String getName();

    public abstract String getVersion();
}
