/*
 * A checked exception for codec failures that carries only a message.
 */
package com.obrilor.toolkits.android.tksdk.common.exception;

public class CryptoException extends Exception {
    public CryptoException(String message) {
        super(message);
    }
}
