package com.belnovan.volley;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.VolleyError;

/**
 * An interface for performing requests.
 * 用来处理请求的interface
 * 只要一个performRequest方法，用来处理Request，返回NetworkResponse
 */
public interface Network {
	 /**
     * Performs the specified request.
     * @param request Request to process
     * @return A {@link NetworkResponse} with data and caching metadata; will never be null
     * @throws VolleyError on errors
     * 通过指定request获取NetworkResponse 
     */
    public NetworkResponse performRequest(Request<?> request) throws VolleyError;
}
