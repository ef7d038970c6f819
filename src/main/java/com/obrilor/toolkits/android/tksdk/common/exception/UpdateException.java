/*
 * Checked exception carrying a FailureReason for the update stage that failed, built from either a
 * cause or a message. Each reason has a fixed integer code from 1 to 5, in the order download,
 * save, decompress, verify, local task.
 */
package com.obrilor.toolkits.android.tksdk.common.exception;

public class UpdateException extends Exception {
    public final FailureReason reason;

    public UpdateException(FailureReason failureReason, Throwable subException) {
        super(subException);
        reason = failureReason;
    }

    public UpdateException(FailureReason failureReason, String moreMsg) {
        super(moreMsg);
        reason = failureReason;
    }

    public enum FailureReason {
        DownloadFailed(1),
        SaveToLocalFailed(2),
        DecompressFailed(3),
        VerifyFailed(4),
        LocalUpdateTaskFailed(5);

        public final int value;

        FailureReason(int value) {
            this.value = value;
        }
    }
}
