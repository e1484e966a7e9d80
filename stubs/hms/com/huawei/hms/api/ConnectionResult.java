/*
 * Stand-in for the Huawei HMS push SDK (com.huawei.hms), which is not available to this build.
 * It makes no network calls and binds to no service: without HMS Core to talk to, a client never
 * connects and reports why through its callbacks.
 */
package com.huawei.hms.api;

/** Why a HuaweiApiClient could not connect. */
public class ConnectionResult {
    public static final int SUCCESS = 0;
    /** HMS Core is not installed. */
    public static final int SERVICE_MISSING = 1;
    /** HMS Core is installed but cannot be used by this client. */
    public static final int SERVICE_UNSUPPORTED = 3;

    private final int errorCode;

    public ConnectionResult(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
