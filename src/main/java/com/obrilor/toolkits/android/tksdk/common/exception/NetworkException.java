/*
 * A checked exception for failed HTTP calls. It records which stage failed (ErrorType), a detail
 * string and an extra string, all public and final so the catcher can read them directly.
 */
package com.obrilor.toolkits.android.tksdk.common.exception;

/**
 * The fourth argument is kept as extra. The three-argument form sets it to an empty string rather
 * than null.
 */
public final class NetworkException extends Exception {
    public final ErrorType errorType;
    public final String detail;
    public final String extra;

    public NetworkException(ErrorType type, String message, String detail) {
        this(type, message, detail, "");
    }

    public NetworkException(ErrorType type, String message, String detail, String sdkId) {
        super(message);
        errorType = type;
        this.detail = detail;
        extra = sdkId;
    }

    public enum ErrorType {
        NetworkIOFailed, ResponseCodeError, ResponseBodyEmpty
    }
}
