/*
 * Stand-in for the Huawei HMS push SDK (com.huawei.hms), which is not available to this build.
 * It makes no network calls and binds to no service: without HMS Core to talk to, a client never
 * connects and reports why through its callbacks.
 */
package com.huawei.hms.support.api.client;

import android.os.Handler;
import android.os.Looper;

/** A result that is handed to its callback on the main thread. */
public class PendingResult<R> {
    private final R result;

    public PendingResult(R result) {
        this.result = result;
    }

    public void setResultCallback(final ResultCallback<R> callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(result);
            }
        });
    }
}
