package com.belnovan.volley;

import com.android.volley.NetworkError;

/**
 * Indicates that there was a network error when performing a Volley request.
 * 表示网络错误类
 */
public class NoConnectionError extends NetworkError {
    public NoConnectionError() {
        super();
    }

    /**
     * reason keeps the underlying cause and is passed to NetworkError.
     */
    public NoConnectionError(Throwable reason) {
        super(reason);
    }
}
