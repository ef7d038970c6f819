package com.obrilor.toolkits.android.tksdk.common.log;

/**
 * The engine's tracker; logs as Logger does.
 */
public class StatsCollector extends Logger {
}
