/*
 * Anything that can hand out the running Engine.
 */
package com.obrilor.toolkits.android.tksdk.common.model;

public interface EngineContext {
    Engine getEngine();
}
