package com.belnovan.volley;

import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;

/**
 * Indicates that there was an error with the server that serviced the request.
 * 表示服务端错误
 */
public class ServerError extends VolleyError {
    /**
     * networkResponse is handed to VolleyError; the no-arg form carries none.
     */
    public ServerError(NetworkResponse networkResponse) {
        super(networkResponse);
    }

    public ServerError() {
        super();
    }
}
