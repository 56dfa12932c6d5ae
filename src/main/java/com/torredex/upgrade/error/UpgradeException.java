/*
 * Checked exception for the upgrade flow that carries a numeric error code beside its message, so
 * callers can branch on the kind of failure.
 */
package com.torredex.upgrade.error;

/**
 * function: 升级错误
 * Codes: 1 unreadable reply, 2 reply without the expected fields, 3 network or HTTP failure,
 * 4 no local configuration.
 */
public class UpgradeException extends Exception {
    private final int errorCode;

    public UpgradeException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
