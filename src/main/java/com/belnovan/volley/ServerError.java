package com.belnovan.volley;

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
