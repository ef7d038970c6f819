package com.obrilor.toolkits.android.tksdk.common.error;

/**
 * Same reporter, under the package the http classes import.
 */
public final class ErrorReporter extends com.obrilor.toolkits.android.tksdk.common.log.ErrorReporter {
}
